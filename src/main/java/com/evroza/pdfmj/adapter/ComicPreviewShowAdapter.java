/*
 * Shows a chapter's page images one below another, followed by a single footer row with back and
 * next buttons. Glide loads each page as a bitmap into a CustomTarget kept on its MoreHolder. Once
 * the bitmap arrives, the view is resized to the screen width, keeping the image's proportions.
 * The footer's back button finishes the hosting Activity, and its next button calls the
 * OnPageClickListener registered through setOnPageClickListener.
 */
package com.evroza.pdfmj.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.bean.ComicPreviewBean;

import java.util.List;

import unnamed.ScreenUtils;

/**
 * 漫画页面图片展示
 */
public class ComicPreviewShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ComicPreviewBean.DataAllBean.DataBean> items;
    public Activity activity;

    /**
     * Must differ from 0, the type that super.getItemViewType returns for page rows, or page rows
     * would be created as footers.
     */
    private final int TYPE_FOOTER = 2;

    public OnPageClickListener onPageClickListener;

    public ComicPreviewShowAdapter(Activity activity, List<ComicPreviewBean.DataAllBean.DataBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits right after the last page: with 5 pages, positions 0 to 4 are pages and
        // position 5 is the footer.
        if(position == items.size())
            return TYPE_FOOTER;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Pages plus the footer row, so an empty list still shows the footer.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataHolder, int position) {
        if(dataHolder instanceof FootHolder){
            FootHolder holder = (FootHolder) dataHolder;
            holder.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the Activity passed to the constructor closes the whole reading
                    // screen, not just this list.
                    activity.finish();
                }
            });
            // The next handler is wired only if a listener was registered before this bind;
            // otherwise this adapter gives the next button no click handler.
            if(onPageClickListener != null){
                holder.nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPageClickListener.onNextClick(v);
                    }
                });
            }
        }else{
            final MoreHolder holder = (MoreHolder) dataHolder;
            ComicPreviewBean.DataAllBean.DataBean item = items.get(position);

            // The page is loaded as a Bitmap so its pixel size is known before the view is sized.
            // A recycled holder first drops its earlier load, so that page can't land here later.
            Glide.with(activity).clear(holder.pageTarget);
            RequestBuilder<Bitmap> request = Glide.with(activity).asBitmap();
            request.load(item.getImageurl());
            // The returned target is stored on the holder so the next bind of this holder can
            // clear it before starting its own load.
            holder.pageTarget = request.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    holder.pageImage.setImageBitmap(resource);
                    // Scales the page so its width becomes the screen width: if that is 1080 and
                    // the bitmap is 720×2000, rate is 1.5 and the view is 1080×3000.
                    float rate = ScreenUtils.getScreenWidth() / (float) resource.getWidth();
                    int showWidth = (int) (resource.getWidth() * rate);
                    int showHeight = (int) (resource.getHeight() * rate);

                    // The explicit width and height replace the layout's own sizing, so each row
                    // takes the scaled size of its page.
                    ViewGroup.LayoutParams params = holder.pageImage.getLayoutParams();
                    params.width = showWidth;
                    params.height = showHeight;
                    holder.pageImage.setLayoutParams(params);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // When Glide releases the bitmap, the view switches to the placeholder, which
                    // may be null, so it no longer draws the released image.
                    holder.pageImage.setImageDrawable(placeholder);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_comic_preview_footer, parent, false);
            return new FootHolder(view);
        }else{
            View view = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_comic_preview_show_item, parent, false);
            return new MoreHolder(view);
        }
    }

    /**
     * 章节的内容加载
     */
    public class MoreHolder extends RecyclerView.ViewHolder{
        public ImageView pageImage;
        /**
         * Null until this holder's first page load; after that it holds the target of the most
         * recent request.
         */
        public CustomTarget<Bitmap> pageTarget;

        public MoreHolder(@NonNull View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.iv_pic);
        }
    }

    /**
     * 最后一页 返回、下一章按钮
     */
    public class FootHolder extends RecyclerView.ViewHolder{
        public TextView backButton;
        public TextView nextButton;

        public FootHolder(@NonNull View itemView) {
            super(itemView);
            backButton = itemView.findViewById(R.id.tv_back);
            nextButton = itemView.findViewById(R.id.tv_next);
        }
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public interface OnPageClickListener{
        void onNextClick(View v);
    }
}
