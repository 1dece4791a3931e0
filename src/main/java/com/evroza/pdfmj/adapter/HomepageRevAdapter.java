/*
 * Builds a mixed home page grid: a header at position 0, then section titles, ad slots and comic
 * cells, all in one flat run of adapter positions. The caller registers title and ad positions
 * with addTitle and addAdPosition, and these two sparse arrays drive the item count, the view
 * type, the span size and the binding. Header, title and ad rows use their position as view type,
 * so onCreateViewHolder can test the view type again with isTitle and isAd. A comic row is mapped
 * back to an index into comics by subtracting the header and the titles and ads before it.
 */
package com.evroza.pdfmj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.activity.ComicDetailActivity;
import com.evroza.pdfmj.activity.ComicListShowActivity;
import com.evroza.pdfmj.bean.NewRecommendResponseLb;

import java.util.List;

import unnamed.AppConstants;

public class HomepageRevAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Keys are the adapter positions of section titles, and the values are the shown text. keyAt
     * returns keys in ascending order, which the position correction in onBindViewHolder relies
     * on.
     */
    public SparseArray<String> titles = new SparseArray<>();
    /**
     * Key and value are both the ad position; only whether a key is present is checked.
     */
    public SparseArray<Integer> adPositions = new SparseArray<>();
    public List<NewRecommendResponseLb.DataAllBean.DataBean.DataComicsBean> comics;
    /**
     * Indexed by section: the title at adapter position p uses entry (p - 1) / 8.
     */
    public List<NewRecommendResponseLb.DataAllBean.BookcateListBean> categories;

    public HomepageRevAdapter(Context context, List<NewRecommendResponseLb.DataAllBean.DataBean.DataComicsBean> comics, List<NewRecommendResponseLb.DataAllBean.BookcateListBean> categories) {
        this.context = context;
        this.comics = comics;
        this.categories = categories;
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView title, intro;
        public ImageView cover;
        public View root;

        public ContentViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_content1);
            intro = view.findViewById(R.id.tv_content2);
            cover = view.findViewById(R.id.iv_cover);
            root = view;
        }
    }

    public void addAdPosition(int position) {
        adPositions.put(position, position);
    }

    /**
     * Putting a title at a position that already has one replaces the text and adds no row.
     */
    public void addTitle(int position, String title) {
        titles.put(position, title);
    }


    @Override
    public int getItemCount() {
        // The extra 1 is the header; 24 comics, 4 titles and 3 ads give 32 rows.
        return comics.size() + titles.size() + adPositions.size() + 1;
    }

    public final boolean isAd(int position) {
        return adPositions.get(position) != null;
    }

    public final boolean isTitle(int position) {
        return titles.get(position) != null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        //使用位置标志将对应的标志位标记为 title的position
        if (isTitle(position)) return position;
        if (isAd(position)) return position;
        // Content types are shifted by 100000 so they cannot equal a title or ad position below
        // that value. As a result each position has its own view type.
        return position + 100000;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The cast requires a GridLayoutManager. The header, titles and ads fill a whole row,
        // while each comic takes one cell.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isTitle(position)) {
                    return layoutManager.getSpanCount();
                }
                if (isAd(position)) {
                    return layoutManager.getSpanCount();
                }
                if (position == 0) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder _holder = (HeaderViewHolder) holder;
            _holder.topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity context.
                    Ad.showFullScreenAd((Activity) context, new Ad.AdEventCallback() {
                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            });
            return;
        }

        if (isTitle(adapterPosition)) {
            final TitleViewHolder _holder = (TitleViewHolder) holder;
            _holder.title.setText(titles.get(adapterPosition));
            // Sections are 8 positions long from position 1, so a title at 9 reads category 1 and
            // one at 17 reads category 2. An index past the end of categories throws
            // IndexOutOfBoundsException.
            int i = (adapterPosition - 1) / 8;
            final NewRecommendResponseLb.DataAllBean.BookcateListBean category = categories.get(i);
            _holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ComicListShowActivity.class).putExtra(AppConstants.KEY_BOOK_CATE_ID, category.getId() + ""));
                }
            });
            return;
        }

        if (isAd(adapterPosition)) {
            final AdsViewHolder _holder = (AdsViewHolder) holder;
            Ad.loadFlowAd(new Ad.FlowAdListener() {
                @Override
                public void onViewReady(View view) {
                    // The container is emptied first because a recycled holder may still hold an
                    // earlier ad view.
                    _holder.adContainer.removeAllViews();
                    _holder.adContainer.addView(view);
                }
            });
            return;
        }

        // 修正位置
        int position = adapterPosition;
        // Subtracts the titles and ads that come before the position, counted as i + 1 titles and
        // i ads. With titles at 1, 9 and 17 and ads at 8 and 16, position 10 lies between 9 and 17
        // at i = 1, so 3 is taken off to give 7, and the header step below gives comic 6.
        for (int i = 0; i < titles.size(); i++) {
            int currentTitlePosition = titles.keyAt(i);
            // Past the last title, all n titles and n - 1 ads come before the position. With three
            // titles, position 20 drops by 5 to 15, then to 14.
            if (position > titles.keyAt(titles.size() - 1)) {
                position -= titles.size() * 2 - 1;
                break;
            }
            if (currentTitlePosition < position) {
                // keyAt(i + 1) never reads past the end, because at the last index a position
                // above that key was already caught by the check above.
                if (position < titles.keyAt(i + 1)) {
                    position -= i * 2 + 1;
                    break;
                }
            }
        }

        ContentViewHolder _holder = (ContentViewHolder) holder;
        // Takes off the header row.
        position--;
        final NewRecommendResponseLb.DataAllBean.DataBean.DataComicsBean comic = comics.get(position);

        // The placeholder shows while the cover loads, and the corners are rounded by 5 pixels
        // after the center crop.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.detail_icon).transform(new RoundedCorners(5));
        Glide.with(context).load(comic.getCover()).apply(options).into(_holder.cover);

        _holder.title.setText(comic.getTitle());
        _holder.intro.setText(comic.getIntro());
        _holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ComicDetailActivity.class).putExtra(AppConstants.BOOK_ID, comic.getId() + ""));
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Title and ad view types equal their positions, so isTitle and isAd work on the view type
        // as well.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_homepage_rev_item_header, viewGroup, false);
            return new HeaderViewHolder(view);
        }
        if (isTitle(viewType)) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_homepage_rev_item_title, viewGroup, false);
            return new TitleViewHolder(view);
        }
        if (isAd(viewType)) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_homepage_rev_item_ad, viewGroup, false);
            return new AdsViewHolder(view);
        }
        // 到这里就说明是内容类型
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_homepage_rev_item_content, viewGroup, false);
        return new ContentViewHolder(view);
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout adContainer;

        public AdsViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.fl_ads);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView topImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            topImage = itemView.findViewById(R.id.iv_top);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout moreLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }
}
