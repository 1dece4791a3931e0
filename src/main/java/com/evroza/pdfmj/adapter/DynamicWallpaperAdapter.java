/*
 * Presents wallpaper videos in a RecyclerView. Each holder builds its own FullScreenVideoView and
 * places it into the row's container, and each bind sets the item's video URI on it. Tapping a row
 * toggles between play and pause and shows the play icon while paused. The row's button reports
 * its position to the OnBtnClickListener set through setOnBtnClickListener.
 */
package com.evroza.pdfmj.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.pdfmj.R;
import com.evroza.pdfmj.bean.DyWallBean;
import com.evroza.pdfmj.widget.FullScreenVideoView;

import java.util.List;

public class DynamicWallpaperAdapter extends RecyclerView.Adapter<DynamicWallpaperAdapter.VideoHolder> {

    public List<DyWallBean> items;

    public Context context;

    /**
     * Read at click time, so a listener set after rows are bound still receives clicks.
     */
    public OnBtnClickListener listener = null;

    public DynamicWallpaperAdapter(final Context context, final List<DyWallBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.dywallpaper_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, final int position) {
        if(items == null)
            return;

        final DyWallBean item = items.get(position);

        // Setting the URI does not start playback; playback starts when the row is tapped.
        holder.videoView.setVideoURI(Uri.parse(item.getVideoUrl()));
        // The container is emptied before the holder's video view is added, so it holds only that
        // one view. On a rebind the video view is already a child here, and adding it again
        // without removing it would fail because a view may have only one parent.
        holder.container.removeAllViews();
        holder.container.addView(holder.videoView);
        // A fresh bind counts as not paused, so the play icon is hidden.
        holder.playIcon.setVisibility(View.GONE);

        // 设置按钮点击事件
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onButtonClick(position);
            }
        });
    }


    /*
     * ============================ 监听器相关 ============================
     */
    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.listener = listener;
    }

    public interface OnBtnClickListener{
        void onButtonClick(int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is returned, but every type inflates the same layout and uses the
        // same VideoHolder.
        return items.get(position).getType();
    }

    public class VideoHolder extends RecyclerView.ViewHolder{

        public VideoView videoView;
        public RelativeLayout container;
        public ImageView playIcon;
        public Button button;

        public VideoHolder(final View itemView) {
            super(itemView);

            // Built in code and sized MATCH_PARENT on both axes to fill the container.
            videoView = new FullScreenVideoView(context);
            videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            container = itemView.findViewById(R.id.video_rl);
            playIcon = itemView.findViewById(R.id.play_iv);
            button = itemView.findViewById(R.id.dywallpaper_btn);

            // The toggle is set once per holder and checks isPlaying, so it acts on whichever
            // video the holder is currently bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(videoView.isPlaying()){
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }else {
                        videoView.start();
                        playIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
