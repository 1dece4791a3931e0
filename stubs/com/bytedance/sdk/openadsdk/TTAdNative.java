// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载广告。Every load answers later on the main thread: with an ad (express loads: as many as
 * AdSlot.setAdCount asks, default 1), or with onError(-1, ...) while TTAdSdk.failNextLoads counts.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> list = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    list.add(new TTNativeExpressAd(context));
                }
                listener.onNativeExpressAdLoad(list);
            }
        }, listener);
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                // The cached callback follows the load at once here, with no video download in
                // between as the real SDK has.
                listener.onFullScreenVideoCached();
            }
        }, listener);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        }, listener);
    }

    // timeout: the stand-in answers at once, so onTimeout is never called
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        }, listener);
    }

    // 加载的回答：失败时onError，否则ad
    private void answer(final Runnable ad, final ErrorListener listener) {
        final boolean fail = TTAdSdk.nextLoadFails();
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(-1, "stand-in: load failed");
                } else {
                    ad.run();
                }
            }
        });
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
