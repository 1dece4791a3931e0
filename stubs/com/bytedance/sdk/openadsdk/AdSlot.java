// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

/**
 * 广告位。The stand-in keeps only the ad count (default 1).
 */
public class AdSlot {
    int adCount = 1;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
