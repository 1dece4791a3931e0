/*
 * Full-screen vertical video feed that shows one video per page, with PagerSnapHelper making each
 * fling stop on a single item. The intent supplies the list and the starting index.
 * setupRecyclerView jumps to that index, and binding that position starts its playback. When a
 * scroll comes to rest, the scroll listener compares the snapped position with currentPosition,
 * releases all players, starts the one in view and records the new index. Pausing the screen
 * releases every player.
 */
package com.evroza.pdfmj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.base.BaseRecAdapter;
import com.evroza.pdfmj.base.BaseRecViewHolder;
import com.evroza.pdfmj.bean.VideoListBean;
import com.evroza.pdfmj.widget.MyVideoPlayer;

import java.util.List;

import unnamed.AppConstants;

public class VideoShowActivity extends AppCompatActivity {

    public List<VideoListBean.DataBean> videoList;

    /**
     * Index of the video meant to play. It is shared by onBindHolder, which starts it, and the
     * scroll listener, which updates it.
     */
    public int currentPosition;

    /**
     * Also used by the scroll listener to find which item sits in view once scrolling stops.
     */
    public PagerSnapHelper pagerSnapHelper;

    public RecyclerView recyclerView;

    public VideoAdapter adapter;

    public LinearLayoutManager layoutManager;

    public final void initDataSource() {
        // The chosen video: the list opens at it, and onBindHolder starts it.
        currentPosition = getIntent().getIntExtra(AppConstants.EXTRA_VIDEO_INDEX, 0);
        videoList = (List<VideoListBean.DataBean>) getIntent().getSerializableExtra(AppConstants.EXTRA_VIDEO_LIST);
    }

    public void initView() {
        recyclerView = findViewById(R.id.rv_video);
    }

    public final void setupRecyclerView() {
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        adapter = new VideoAdapter(videoList);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Jumps straight to the chosen video. Its playback starts from onBindHolder, because that
        // position matches currentPosition.
        layoutManager.scrollToPosition(currentPosition);
    }

    public final void listenListScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //获取当前视频run的对象,流程如下
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取当前滑动的下标所对应的视频对象view
                    View snapView = pagerSnapHelper.findSnapView(layoutManager);
                    //获取当前视频的新下表,用于对比是否需要销毁上一个视频
                    int newIndex = recyclerView.getChildAdapterPosition(snapView);
                    //如果不是同一个,则销毁
                    if (currentPosition != newIndex) {
                        // Reached only when the resting item differs from the last one, for
                        // example currentPosition 2 and newIndex 3. A scroll that settles back on
                        // 2 leaves that video playing.
                        Jzvd.releaseAllVideos();
                        //拿到新的view
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(snapView);
                        //判断不能为空,为空的情况有可能新的holder不是视频holder
                        if (holder != null && holder instanceof VideoViewHolder) {
                            //同步当前视频开始播放.
                            ((VideoViewHolder) holder).player.startVideo();
                        }
                    }
                    //滑动停止后,同步下标
                    currentPosition = newIndex;
                }
            }

            // Left empty, so playback changes only when scrolling stops, not while the list moves.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }


    /**
     * Binds each list entry to a page holding one player, its thumbnail and a title.
     */
    public class VideoAdapter extends BaseRecAdapter<VideoListBean.DataBean, VideoViewHolder> {

        public VideoAdapter(List<VideoListBean.DataBean> list) {
            super(list);
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(inflateView(R.layout.adapter_list_video_item));
        }

        @Override
        public void onBindHolder(VideoViewHolder holder, VideoListBean.DataBean bean, int position) {
            // Forces each item to the list's full height, so a snap shows exactly one video.
            holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;
            // The player is given bean.getSizeFlag() as its source. The title is built from the
            // zero-based position, so position 0 reads "第0个视频".
            holder.player.setUp(bean.getSizeFlag(), "第" + position + "个视频", Jzvd.SCREEN_NORMAL);
            // Every bind of the current position starts it again, including when it is rebound
            // after scrolling back to it.
            if (position == currentPosition) {
                //当前视频开始播放.
                holder.player.startVideo();
            }
            //设置图片.
            Glide.with(context).load(bean.getPath()).into(holder.player.thumbImageView);
            //设置单独的title
            holder.titleView.setText("第" + position + "个视频");
        }

    }

    /**
     * Holds the player and title views of one page, found once when the holder is created.
     */
    public class VideoViewHolder extends BaseRecViewHolder {

        public MyVideoPlayer player;
        public TextView titleView;
        public View rootView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            player = itemView.findViewById(R.id.mp_video);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player when the screen pauses, so no video keeps playing once the user
        // leaves.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
        // Data must be read before setupRecyclerView, which builds the adapter from videoList and
        // scrolls to currentPosition.
        initDataSource();
        initView();
        setupRecyclerView();
        listenListScroll();
    }
}
