// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK入口。A test may make the next loads fail with failNextLoads(n): each of the next n loads
 * (any kind) answers onError(-1, ...) instead of an ad.
 */
public class TTAdSdk {
    private static TTAdManager adManager;
    private static int failingLoads;

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }

    // null before init
    public static TTAdManager getAdManager() {
        return adManager;
    }

    // 让接下来的n次加载失败；0 清除
    public static void failNextLoads(int n) {
        failingLoads = n;
    }

    static boolean nextLoadFails() {
        if (failingLoads > 0) {
            failingLoads--;
            return true;
        }
        return false;
    }

    // 所有回调都在主线程上异步回答
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
