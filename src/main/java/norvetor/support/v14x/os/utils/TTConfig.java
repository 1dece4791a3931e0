/*
 * Holds public, mutable static ad settings and starts the ad SDK once per process, then hands out
 * its ad manager. Call init before getAdManager or requestPermissionIfNeeded, because both check
 * the sdkInitialized flag and throw until it is set. Only appId feeds the SDK configuration here;
 * the other fields are just stored.
 */
package norvetor.support.v14x.os.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

//穿山甲
public class TTConfig {
    public static String defaultTitle = "福利来了";
    public static String defaultDescription = "为了您能畅玩游戏，请观看视频并体验视频中产品3分钟，免费解锁VIP(永久有效！)";
    public static String defaultButtonText = "免费获取永久VIP";
    public static Bitmap iconBitmap = null;
    public static boolean enabled;
    public static long retryCount = 5;
    public static long requestTimeoutMs = 20000;
    public static long lastRequestTime = 0;
    /**
     * 60 * 1000 ms is 60000 ms, one minute; the three timeouts below are 2 * 60 * 1000 = 120000 ms
     * each.
     */
    public static long checkIntervalMs = 60 * 1000;
    public static long splashTimeoutMs = 2 * 60 * 1000;
    public static long rewardTimeoutMs = 2 * 60 * 1000;
    public static long interstitialTimeoutMs = 2 * 60 * 1000;
    public static boolean adsEnabled = false;
    public static String appPackageName = "com.svm.quickzimu";

    /**
     * Read only when buildAdConfig runs, so changing appId after the first init has no effect on
     * the SDK.
     */
    public static String appId = "YOUR_APP_ID"; //穿山甲平台的appId
    public static String feedSlotId = "YOUR_FEED_SLOT_ID";
    public static String interactionSlotId = "YOUR_INTERACTION_SLOT_ID";
    public static String rewardSlotId = "YOUR_REWARD_SLOT_ID";
    public static String fullScreenSlotId = "YOUR_FULL_SCREEN_SLOT_ID";
    public static String drawSlotId = "YOUR_DRAW_SLOT_ID";
    public static String splashSlotId = "YOUR_SPLASH_SLOT_ID";
    public static String bannerSlotId = "YOUR_BANNER_SLOT_ID";

    /**
     * Set only after TTAdSdk.init returns, so an exception from init leaves it false and a later
     * init call tries again.
     */
    private static boolean sdkInitialized = false;
    private static boolean permissionRequested = false;

    /**
     * Throws a RuntimeException if init has not completed.
     */
    public static TTAdManager getAdManager() {
        if (!sdkInitialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

    /**
     * The guard makes repeated init calls no-ops, so the config is built at most once.
     */
    private static void initSdk(Context context) {
        if (!sdkInitialized) {
            TTAdSdk.init(context, buildAdConfig(context));
            sdkInitialized = true;
        }
    }

    private static TTAdConfig buildAdConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName("新游游戏盒")
                .keywords("消灭病毒 音跃球球 我的飞刀贼6 旋转刀片 拥挤战争 疯狂动物园 纪念碑谷2 点点冲刺 36种死法 疯狂碰碰车大乱斗")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }

    /**
     * Goes through getAdManager, so it throws before init; once a request has returned, later
     * calls do nothing.
     */
    public static void requestPermissionIfNeeded(Context context) {
        if (!permissionRequested) {
            getAdManager().requestPermissionIfNecessary(context);
            permissionRequested = true;
        }
    }
}
