package com.evroza.pdfmj.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroza.pdfmj.R;
import com.evroza.pdfmj.base.BaseRecAdapter;
import com.evroza.pdfmj.base.BaseRecViewHolder;
import com.evroza.pdfmj.bean.VideoListBean;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageTransform;

/**
 * Binds only the name and thumbnail of each item. Unlike OldVideoListAdapter, it sets no click
 * listener.
 */
public class VideoListAdapter extends BaseRecAdapter<VideoListBean.DataBean, VideoListAdapter.VideoShowHolder> {

    public VideoListAdapter(List<VideoListBean.DataBean> videoListBeans) {
        super(videoListBeans);
    }

    @Override
    public VideoShowHolder createViewHolder() {
        return new VideoShowHolder(inflateView(R.layout.adapter_video_list_item));
    }

    @Override
    public void bindItem(VideoShowHolder holder, VideoListBean.DataBean item, int position) {
        holder.title.setText(item.getName());

        // These are the same centerCrop and ImageTransform(5) options as OldVideoListAdapter, with
        // no placeholder, so the thumbnails look the same in both lists.
        ImageOptions options = ((ImageOptions) new ImageOptions().centerCrop()).transform(new ImageTransform(5));
        ImageLoader.with(context).load(item.getPath()).apply(options).into(holder.background);
    }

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
