// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    // 展示场景
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
