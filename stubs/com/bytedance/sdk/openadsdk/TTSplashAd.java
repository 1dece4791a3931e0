// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * 开屏广告。Its view is a plain blank View. Once the view is handed out, the splash reports onAdShow
 * and then onAdTimeOver, posted so that the caller sets its listener first.
 */
public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public View getSplashView() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                    listener.onAdTimeOver();
                }
            }
        });
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
