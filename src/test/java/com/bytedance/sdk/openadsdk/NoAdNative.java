package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Video loads that answer at once with no ad, as the SDK may. */
public class NoAdNative extends TTAdNative {
    public NoAdNative(Context context) {
        super(context);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        listener.onFullScreenVideoAdLoad(null);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoad(null);
    }
}
