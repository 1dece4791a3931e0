// 穿山甲广告SDK的简单替身 (a plain stand-in for the ad SDK com.bytedance.sdk.openadsdk):
// the real SDK is not on Maven Central. Only the members that com/ad/Ad.java and TTConfig call.
package com.bytedance.sdk.openadsdk;

/**
 * 配置。The stand-in's behaviour does not depend on any setting, so the builder takes and drops them.
 */
public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder keywords(String keywords) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
