/*
 * Shows each video as a row with its name and a rounded thumbnail, and a tap opens
 * VideoShowActivity at that row's index in the full list. There is no constructor: the caller
 * assigns items and context directly. Both must be set before the RecyclerView asks for the count
 * or creates a view.
 */
package com.evroza.pdfmj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.activity.VideoShowActivity;
import com.evroza.pdfmj.bean.VideoListBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;

public class OldVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every count and bind, so any change to the list needs a notify call on the adapter
     * before it shows.
     */
    public List<VideoListBean.DataBean> items;
    public Context context;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int adapterPosition) {
        // Every row has the same view type, so each holder is a VideoShowHolder.
        final VideoShowHolder _holder = (VideoShowHolder) viewHolder;
        VideoListBean.DataBean item = items.get(adapterPosition);
        _holder.title.setText(item.getName());

        // No placeholder is set here, unlike the cover in the comic grid.
        RequestOptions options = new RequestOptions().centerCrop().transform(new RoundedCorners(5));
        Glide.with(context).load(item.getPath()).apply(options).into(_holder.background);

        _holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is sent with the index this row had at bind time, copied into an
                // ArrayList: VideoShowActivity reads it back as Serializable.
                context.startActivity(new Intent(context, VideoShowActivity.class).putExtra(AppConstants.EXTRA_VIDEO_LIST, new ArrayList<>(items)).putExtra(AppConstants.EXTRA_VIDEO_INDEX, adapterPosition));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_video_list_item, viewGroup, false);
        return new VideoShowHolder(view);
    }

    /**
     * This is an inner class rather than a static one, so each holder keeps a reference to its
     * adapter.
     */
    public class VideoShowHolder extends RecyclerView.ViewHolder {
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
