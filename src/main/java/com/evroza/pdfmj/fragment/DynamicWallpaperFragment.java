/*
 * Shows a vertically paged, full-screen feed of wallpaper videos for one videoType and plays one
 * page at a time. loadVideoList fetches the list, shuffles it into videoList, and only then lets
 * the layout manager scroll. The pager listener starts the video of each selected page, keeps the
 * prepared VideoView in videoView and stops it when its page is released; reward ads are shown on
 * some pages. A reward ad also comes before setting a row's video as the live wallpaper.
 * Visibility and lifecycle callbacks pause and resume the current video through setPlaying.
 */
package com.evroza.pdfmj.fragment;

import android.app.WallpaperManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener;
import com.evroza.pdfmj.MyApplication;
import com.evroza.pdfmj.R;
import com.evroza.pdfmj.adapter.DynamicWallpaperAdapter;
import com.evroza.pdfmj.bean.DyWallBean;
import com.evroza.pdfmj.service.VideoWallPaperService;
import com.evroza.pdfmj.utils.ScrollLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SpHelper;
import unnamed.ToastUtils;

/**
 * 动态壁纸
 */

public class DynamicWallpaperFragment extends Fragment {
    public RecyclerView recyclerView;
    public ScrollLayoutManager layoutManager;
    public DynamicWallpaperAdapter adapter;
    /**
     * The adapter holds this same list. Items are added to it in place and the adapter is then
     * notified, so it must not be replaced after initRecyclerView.
     */
    public List<DyWallBean> videoList;
    /**
     * Set only once a selected page's player is prepared, and cleared when a page is released, so
     * it is null while a video is still loading.
     */
    public VideoView videoView;
    public int currentPosition;

    public ProgressBar loadingBar;
    public ImageView playButton;

    public TextView countView;
    public ImageView playIcon;

    /**
     * Number of list loads for this videoType, kept across launches in preferences; it only drives
     * the single retry in loadVideoList.
     */
    public int loadCount;

    /**
     * Stays false until the fragment is first visible to the user. Until then, selected pages are
     * not started.
     */
    public boolean hasBeenVisible = false;

    public int videoType;
    public final void initRecyclerView() {
        layoutManager = new ScrollLayoutManager(getContext(), OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        videoList = new ArrayList<>();
        adapter = new DynamicWallpaperAdapter(getContext(), videoList);
        adapter.setOnBtnClickListener(new DynamicWallpaperAdapter.OnBtnClickListener() {
            @Override
            public void onButtonClick(int position) {
                // The address is read when the button is pressed, before the ad, so the wallpaper
                // set afterwards is this row's video.
                String videoUrl = videoList.get(position).getVideoUrl();
                Ad.showRewardAd(getActivity(), new Ad.AdEventCallback() {

                    @Override
                    public void onAdClosed() {
                        try {
                            // The current wallpaper is cleared before the video wallpaper is set.
                            // A failure to clear is only logged, and the video is still set.
                            WallpaperManager.getInstance(getActivity()).clear();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        VideoWallPaperService.setVideoWallpaper(getActivity(),videoUrl);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // UI全屏显示
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt gives 0 when no videoType was passed, so 0 is the default type.
            videoType = arguments.getInt("videoType");
        }
        loadCount = SpHelper.getInstance().getInt("homeVideoNum" + videoType, 0);
        View rootView = inflater.inflate(R.layout.fragment_dywallpaper, container, false);
        recyclerView = rootView.findViewById(R.id.video_rv);
        recyclerView.setNestedScrollingEnabled(false);

        countView = rootView.findViewById(R.id.count_tv);
        countView.setVisibility(View.GONE);
        loadingBar = rootView.findViewById(R.id.load_pb);
        loadingBar.setVisibility(View.GONE);
        playButton = rootView.findViewById(R.id.play_iv);

        initRecyclerView();
        // initPager needs the layout manager made in initRecyclerView, and loadVideoList needs the
        // list and adapter, so this order must hold.
        initPager();
        loadVideoList();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println("type="+videoType+" onHiddenChanged=" + hidden);
        if (hidden) {
            if(videoView!=null&&videoView.isPlaying()){
                setPlaying(false);
            }

        } else {
            if(videoView!=null&&!videoView.isPlaying()){
                setPlaying(true);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause--" + videoView+" videoType="+videoType+" isUserV="+getUserVisibleHint());
        // onPause pauses only when the page is not marked visible to the user. onResume restarts
        // only when it is.
        if (videoView != null && videoView.isPlaying() && !getUserVisibleHint()) {
            System.out.println("pppppppppppppppppp="+videoType);
            setPlaying(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume--" + videoView+" videoType="+videoType+" isUserV="+getUserVisibleHint());
        if (videoView != null && !videoView.isPlaying() && getUserVisibleHint()) {
            System.out.println("sssssssssssssssss="+videoType);
            setPlaying(true);
        }
    }

    public final void initPager() {
        // Scrolling stays off until loadVideoList has filled the list.
        layoutManager.setScrollEnabled(false);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                System.out.println("vp-onInitComplete=");
                // The stored position, which starts at 0, is treated as selected as soon as the
                // pager finishes its first layout.
                onPageSelected(currentPosition,false);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                System.out.println("videoType="+videoType+" 选中位置:" + position + " 是否是滑动到底部:" + isBottom);
                currentPosition = position;
                loadingBar.setVisibility(View.GONE);
                // Type 0 items are videos, and types 7 and 8 show a reward ad when selected. Other
                // types do nothing here.
                int adType = videoList.get(currentPosition).getType();
                if (adType == 0) {
                    if (DynamicWallpaperFragment.this.getActivity().isFinishing()) {
                        return;
                    }
                    // The attached child at index 0 is taken as the selected page's item.
                    View itemView = recyclerView.getChildAt(0);
                    if (itemView == null) {
                        return;
                    }
                    playIcon = itemView.findViewById(R.id.play_iv);
                    RelativeLayout videoContainer = itemView.findViewById(R.id.video_rl);
                    // The item layout is expected to hold the VideoView as the first child of this
                    // container; the cast fails otherwise.
                    VideoView mvideoView = (VideoView) videoContainer.getChildAt(0);
                    if (hasBeenVisible) {
                        mvideoView.start();
                    }
                    if (mvideoView.isPlaying()) {
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        // The bar stays up until onPrepared or onError hides it.
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mvideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                System.out.println("onInfo");
                                return false;
                            }
                        });
                    }

                    mvideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            System.out.println("onPrepared");
                            // Looping makes the video repeat. Only from this point is the player
                            // kept in videoView for setPlaying.
                            mediaPlayer.setLooping(true);
                            videoView=mvideoView;
                            loadingBar.setVisibility(View.GONE);
                        }
                    });

                    mvideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning true marks the error as handled, so VideoView shows no
                            // error dialog and the completion listener is not called. Nothing is
                            // loading any more.
                            loadingBar.setVisibility(View.GONE);
                            return true;
                        }
                    });

                } else if (adType == 7 || adType == 8) {
                    Ad.showRewardAd(getActivity(), new Ad.AdEventCallback() {

                        @Override
                        public void onAdClosed() {
                        }
                    });
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                System.out.println("videoType="+videoType+" 释放位置:" + position + " 下一页:" + isNext);
                loadingBar.setVisibility(View.GONE);
                boolean IFTODAYAD = SpHelper.getInstance().getBoolean("IFTODAYAD", true);
                System.out.println("videoType="+IFTODAYAD);
                // Releasing a page at position 1, 4, 7 and so on shows the ad while the saved flag
                // is true. Writing false sends later releases to the else branch for as long as
                // the flag stays false.
                if (IFTODAYAD && position % 3 == 1) {
                    Ad.showRewardAd(getActivity(), new Ad.AdEventCallback() {

                        @Override
                        public void onAdClosed() {
                        }
                    });
                    SpHelper.getInstance().putBoolean("IFTODAYAD", false);
                } else {
                    int adType = videoList.get(position).getType();
                    if (adType == 0) {
                        if (DynamicWallpaperFragment.this.getActivity().isFinishing()) {
                            return;
                        }
                        // When moving forward, the released page is taken as child 0; when moving
                        // back, it is child 1.
                        int index = isNext ? 0 : 1;
                        View removeView = recyclerView.getChildAt(index);
                        if (removeView == null) {
                            return;
                        }
                        RelativeLayout videoContainer = removeView.findViewById(R.id.video_rl);
                        if (videoContainer == null) {
                            return;
                        }
                        if (videoContainer.getChildAt(0) instanceof VideoView) {
                            ((VideoView) videoContainer.getChildAt(0)).stopPlayback();
                            videoView=null;
                            playIcon=null;
                        }
                    }
                }
            }
        });
    }


    /**
     * 加载视频列表
     */
    public final void loadVideoList() {
        // The count is raised and saved before the request, so it grows even when the request
        // fails.
        loadCount++;
        SpHelper.getInstance().putInt("homeVideoNum" + videoType, loadCount);
        OkHttpUtils.get().url("http://onlineconfig.vendor.example/open/shuabao_key").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(MyApplication.getInstance(), "加载失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    // A fail status or empty data resets loadCount to 0 and reloads; the reload
                    // raises it to 1, so a second failure returns. Example: 5 becomes 6, the load
                    // fails, the count goes to 0, the reload makes it 1, and the next failure
                    // stops.
                    if (status.equals("fail")) {
                        if (loadCount == 1) {
                            return;
                        }
                        loadCount=0;
                        loadVideoList();
                        return;
                    }
                    JSONArray array = object.getJSONArray("data");
                    if (array == null || array.length() == 0) {
                        if (loadCount == 1) {
                            return;
                        }
                        loadCount=0;
                        loadVideoList();
                        return;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        videoList.add(new DyWallBean(videoType, array.getJSONObject(i)));
                    }
                    // The whole list is shuffled, not only the new items, before the adapter
                    // refreshes.
                    Collections.shuffle(videoList);
                    adapter.notifyDataSetChanged();
                    if (videoList.size() > 0) {
                        // Paging is unlocked only now that there are pages.
                        layoutManager.setScrollEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放或暂停视频
     */
    public void setPlaying(boolean isPlaying) {

        // With true, a stopped video starts; otherwise a playing video is paused. The play icon
        // follows the requested state even when no player is prepared.
        if (videoView != null) {
            if (isPlaying && !videoView.isPlaying()) {
                videoView.start();
            } else if (videoView.isPlaying()) {
                videoView.pause();
            }
        }

        if (playIcon != null) {
            playIcon.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visibility starts playback and enables auto-start. Later, losing visibility
        // pauses the video, and coming back plays it on.
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
            setPlaying(true);
        }else{
            if(videoView!=null&&videoView.isPlaying()&&!getUserVisibleHint()){
                setPlaying(false);

            } else if (videoView != null && isVisibleToUser) {
                setPlaying(true);
            }
        }
        System.out.println("isVisibleToUser="+isVisibleToUser);

    }
}
