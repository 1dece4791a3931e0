// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    // 替身不申请任何权限
    public void requestPermissionIfNecessary(Context context) {
    }
}
