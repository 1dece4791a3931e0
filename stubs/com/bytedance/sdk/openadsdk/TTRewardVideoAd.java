// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * 激励视频广告。Showing it reports onAdShow, then onVideoComplete, onRewardVerify (verified) and
 * onAdClose.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 0, null);
                    listener.onAdClose();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}
