package com.evroza.pdfmj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.evroza.pdfmj.MyApplication;
import com.evroza.pdfmj.R;

/**
 * JzvdStd subclass with its own start button (startLayout, startImage) and a touch area over the
 * video.
 */
public class MyVideoPlayer extends JzvdStd {
    public Context context;
    public ImageView startImage;
    public LinearLayout startLayout;
    public RelativeLayout touchHelpLayout;

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        if (url.startsWith("http")) {
            super.setUp(MyApplication.getCache(context).getProxyUrl(url), title, screen);
        } else {
            super.setUp(url, title, screen);
        }
    }

    @Override
    public void startVideo() {
        if (screen == SCREEN_FULLSCREEN) {
            Jzvd.startFullscreenDirectly(context, MyVideoPlayer.class, jzDataSource);
            onStatePreparing();
            // startLayout shows only in fullscreen. The icon is refreshed after either branch.
            startLayout.setVisibility(View.VISIBLE);
        } else {
            super.startVideo();
            startLayout.setVisibility(View.GONE);
        }
        refreshStartButton();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // These lookups must follow super.init(context). refreshStartButton uses startImage, so it
        // must come after them.
        touchHelpLayout = findViewById(R.id.rl_touch_help);
        startLayout = findViewById(R.id.ll_start);
        startImage = findViewById(R.id.iv_start);
        refreshStartButton();
        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing before the check keeps the icon in step with the value of state seen
                // at the tap.
                refreshStartButton();
                if (isStartState()) {
                    startButton.performClick();
                }
            }
        });
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases by state: start states, paused, and anything else. The icon is
                // refreshed afterwards so it matches the new state.
                if (isStartState()) {
                    Jzvd.goOnPlayOnPause();
                }else{
                    if (state==STATE_PAUSE){
                        Jzvd.goOnPlayOnResume();
                    }else{
                        startVideo();
                    }
                }
                refreshStartButton();
            }
        });


    }

    @Override
    public void onAutoCompletion() {
        replayTextView.setVisibility(View.GONE);
        // Same split on screen as startVideo(): fullscreen sets up again in fullscreen, any other
        // screen in normal. startVideo() at the end sets startLayout visibility again.
        if (screen == SCREEN_FULLSCREEN) {
            onStateAutoComplete();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, SCREEN_FULLSCREEN);
        } else {
            super.onAutoCompletion();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, SCREEN_NORMAL);
        }
        startVideo();
    }

    @Override
    public void onVideoSizeChanged(int widthRatio, int heightRatio) {
        super.onVideoSizeChanged(widthRatio, heightRatio);
    }

    /**
     * Preparing, playing and idle count as start state. They show video_play_parse and any other
     * state shows stop.
     */
    public final boolean isStartState() {
        return state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_IDLE;
    }

    public final void refreshStartButton() {
        if (isStartState()) {
            startImage.setBackgroundResource(R.mipmap.video_play_parse);
        } else {
            startImage.setBackgroundResource(R.mipmap.stop);
        }
    }
}
