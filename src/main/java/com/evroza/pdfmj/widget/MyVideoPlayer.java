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
    public Context appContext;
    public ImageView startImage;
    public LinearLayout startLayout;
    public RelativeLayout touchHelpLayout;

    public MyVideoPlayer(Context context) {
        super(context);
        appContext = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context;
    }

    @Override
    public void L(String url, String title, int screen) {
        super.L(url, title, screen);
        if (url.startsWith("http")) {
            super.L(MyApplication.getCache(appContext).j(url), title, screen);
        } else {
            super.L(url, title, screen);
        }
    }

    @Override
    public void S() {
        if (b == 1) {
            Jzvd.Q(appContext, MyVideoPlayer.class, c);
            z();
            // startLayout shows only when b is 1. The icon is refreshed after either branch.
            startLayout.setVisibility(View.VISIBLE);
        } else {
            super.S();
            startLayout.setVisibility(View.GONE);
        }
        refreshStartButton();
    }

    @Override
    public void n(Context context) {
        super.n(context);
        // These lookups must follow super.n(context). refreshStartButton uses startImage, so it
        // must come after them.
        touchHelpLayout = findViewById(R.id.rl_touch_help);
        startLayout = findViewById(R.id.ll_start);
        startImage = findViewById(R.id.iv_start);
        refreshStartButton();
        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing before the check keeps the icon in step with the value of a seen at
                // the tap.
                refreshStartButton();
                if (isStartState()) {
                    n.performClick();
                }
            }
        });
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases by a: start states, the value 5, and anything else. The icon is
                // refreshed afterwards so it matches the new a.
                if (isStartState()) {
                    Jzvd.j();
                }else{
                    if (a==5){
                        Jzvd.k();
                    }else{
                        S();
                    }
                }
                refreshStartButton();
            }
        });


    }

    @Override
    public void o() {
        b0_2.setVisibility(View.GONE);
        // Same split on b as S(): 1 passes screen 1 to L, any other value passes 0. S() at the end
        // sets startLayout visibility again.
        if (b == 1) {
            u();
            L((String) c.c(), c.c, 1);
        } else {
            super.o();
            L((String) c.c(), c.c, 0);
        }
        S();
    }

    @Override
    public void q(int widthRatio, int heightRatio) {
        super.q(widthRatio, heightRatio);
    }

    /**
     * a values 1, 4 and -1 count as start state. They show video_play_parse and any other value
     * shows stop.
     */
    public final boolean isStartState() {
        return a == 1 || a == 4 || a == -1;
    }

    public final void refreshStartButton() {
        if (isStartState()) {
            startImage.setBackgroundResource(R.mipmap.video_play_parse);
        } else {
            startImage.setBackgroundResource(R.mipmap.stop);
        }
    }
}
