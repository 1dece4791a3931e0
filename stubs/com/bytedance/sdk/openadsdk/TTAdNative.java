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
        final boolean fail = TTAdSdk.nextLoadFails();
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(-1, "stand-in: load failed");
                    return;
                }
                List<TTNativeExpressAd> list = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    list.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(list);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final boolean fail = TTAdSdk.nextLoadFails();
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(-1, "stand-in: load failed");
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean fail = TTAdSdk.nextLoadFails();
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(-1, "stand-in: load failed");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    // timeout: the stand-in answers at once, so onTimeout is never called
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        final boolean fail = TTAdSdk.nextLoadFails();
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    listener.onError(-1, "stand-in: load failed");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
