/*
 * Binds the same video rows as OldVideoListAdapter, showing a name and a rounded thumbnail from
 * adapter_video_list_item. It is built on BaseRecAdapter, which receives the list and provides
 * context and inflateView. This class only creates the holders and fills them in.
 */
package com.evroza.pdfmj.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.base.BaseRecAdapter;
import com.evroza.pdfmj.base.BaseRecViewHolder;
import com.evroza.pdfmj.bean.VideoListBean;

import java.util.List;

public class VideoListAdapter extends BaseRecAdapter<VideoListBean.DataBean, VideoListAdapter.VideoShowHolder> {

    public VideoListAdapter(List<VideoListBean.DataBean> videoListBeans) {
        super(videoListBeans);
    }

    @Override
    public VideoShowHolder onCreateHolder() {
        return new VideoShowHolder(inflateView(R.layout.adapter_video_list_item));
    }

    @Override
    public void onBindHolder(VideoShowHolder holder, VideoListBean.DataBean item, int position) {
        holder.title.setText(item.getName());

        // These are the same centerCrop and RoundedCorners(5) options as OldVideoListAdapter, with
        // no placeholder, so the thumbnails look the same in both lists.
        RequestOptions options = new RequestOptions().centerCrop().transform(new RoundedCorners(5));
        Glide.with(context).load(item.getPath()).apply(options).into(holder.background);
    }

    /**
     * Looks up the same view ids as OldVideoListAdapter's holder, so both adapters can share the
     * one item layout.
     */
    public class VideoShowHolder extends BaseRecViewHolder {
        public TextView title;
        public ImageView background;
        public View root;

        public VideoShowHolder(View itemView) {
            super(itemView);
            root = itemView;
            title = itemView.findViewById(R.id.tv_title);
            background = itemView.findViewById(R.id.iv_video_bg);
        }
    }
}
