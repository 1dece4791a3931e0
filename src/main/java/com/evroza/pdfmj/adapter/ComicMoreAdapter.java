/*
 * Lists comics in a RecyclerView with one ad row placed ahead of them. getItemViewType gives the
 * ad type to position 0 and the normal type to every other position, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder either asks Ad for a flow ad view or fills a
 * comic row from items at position minus one. Tapping a comic row opens ComicDetailActivity with
 * that comic's id as a string extra.
 */
package com.evroza.pdfmj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.bumptech.glide.Glide;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.activity.ComicDetailActivity;
import com.evroza.pdfmj.bean.ComicListMoreBean;

import java.util.List;

import unnamed.AppConstants;

public class ComicMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ComicListMoreBean.DataAllBean.DataBean.ListBean> items;
    public Context context;

    /**
     * Used as the two view types: 0 marks the leading ad row, 1 every comic row.
     */
    private final int ITEM_TYPE_AD = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    public ComicMoreAdapter(Context context, List<ComicListMoreBean.DataAllBean.DataBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the ad row, so an empty list still yields a count of 1 and shows only
        // the ad.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataHolder, final int position) {
        // Every bind of the ad row calls Ad.loadFlowAd again, including when the row scrolls back
        // into view.
        if(dataHolder instanceof AdsViewHolder){
            final AdsViewHolder adsHolder = (AdsViewHolder) dataHolder;
            // The ad view arrives through the callback and replaces what the container held.
            Ad.loadFlowAd(new Ad.FlowAdListener() {
                @Override
                public void onViewReady(View view) {
                    adsHolder.adContainer.removeAllViews();
                    adsHolder.adContainer.addView(view);
                }
            });
        }else {
            MoreHolder holder = (MoreHolder) dataHolder;
            // The index is shifted by one because position 0 is the ad row. Position 1 reads
            // items[0], and the last position, items.size(), reads the final item.
            final ComicListMoreBean.DataAllBean.DataBean.ListBean item = items.get(position - 1);

            Glide.with(context)
                    .load(item.getCover())
                    .into(holder.cover);

            holder.title.setText(item.getTitle());
            holder.intro.setText(item.getIntro());
            // The category is a comma-separated string. For "A,B" the split gives two names, so
            // tags one and two are filled and tag three stays hidden. An empty category splits
            // into one empty string, which leaves the first tag blank.
            String[] tagName = item.getCategory().split(",");
            // Tags two and three are hidden first because holders are recycled and could still
            // show tags from an earlier comic.
            holder.secondTag.setVisibility(View.INVISIBLE);
            holder.thirdTag.setVisibility(View.INVISIBLE);
            if(tagName.length >= 1)
                holder.firstTag.setText(tagName[0]);
            if(tagName.length >= 2){
                holder.secondTag.setVisibility(View.VISIBLE);
                holder.secondTag.setText(tagName[1]);
            }
            if(tagName.length >= 3){
                holder.thirdTag.setVisibility(View.VISIBLE);
                holder.thirdTag.setText(tagName[2]);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is turned into a string before being put under AppConstants.BOOK_ID,
                    // so the detail screen receives a String extra.
                    context.startActivity(new Intent(context, ComicDetailActivity.class)
                            .putExtra(AppConstants.BOOK_ID, "" + item.getId()));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE_AD){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_homepage_rev_item_ad, parent, false);
            return new ComicMoreAdapter.AdsViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_comic_more_item, parent, false);
            return new ComicMoreAdapter.MoreHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return ITEM_TYPE_AD;
        }else {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * 漫画条目
     */
    public class MoreHolder extends RecyclerView.ViewHolder{
        public View rootView;

        public ImageView cover;
        public TextView title;
        public TextView intro;
        public TextView firstTag;
        public TextView secondTag;
        public TextView thirdTag;

        public MoreHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_pic);
            title = itemView.findViewById(R.id.tv_title);
            intro = itemView.findViewById(R.id.tv_intro);
            firstTag = itemView.findViewById(R.id.tv_tag1);
            secondTag = itemView.findViewById(R.id.tv_tag2);
            thirdTag = itemView.findViewById(R.id.tv_tag3);
            rootView = itemView;
        }
    }

    /**
     * 广告 Holder
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder{

        public FrameLayout adContainer;

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_ads);
        }
    }
}
