/*
 * Keeps the ad SDK handle and one cached ad per format in static fields, and loads, caches and
 * shows banner, content-flow, full-screen video, interstitial, rewarded video and splash ads.
 * initSdk has to run first, because every load goes through adNative. For the full-screen,
 * interstitial and rewarded formats, a show call either plays the cached ad, or sets a waiting
 * flag and starts a load whose callback shows the ad if that flag is still set. Once a cached ad
 * has been used it is cleared and a new load is started. The banner follows the same pattern with
 * bannerPending and a remembered container.
 */
package com.ad;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * 全局广告管理类。
 */
public class Ad {

    // 全局上下文，只能是ApplicationContext级别的，在initSdk中设置
    public static Context appContext;

    // 当前Activity。通过showXxxAd(Activity, AdEventCallback)方法传过来，用于加载成功后展示广告
    public static Activity currentActivity;

    // 穿山甲广告管理类
    public static TTAdNative adNative;

    // Banner广告相关对象
    public static ViewGroup bannerContainer;
    /**
     * The loaded banner ad; null means none is ready, which makes showBanner and reloadBanner
     * start a load instead of attaching.
     */
    public static TTNativeExpressAd bannerAd;
    /**
     * Starts as FAILED rather than LOADING so the first showBanner or reloadBanner is allowed to
     * request; LOADING only blocks a second request while one is in flight.
     */
    public static AdLoadState bannerState = AdLoadState.FAILED;
    /**
     * Set by showBanner when no ad is loaded yet, so the load callback attaches the ad to
     * bannerContainer as soon as it arrives.
     */
    public static boolean bannerPending;

    // 全屏广告相关对象
    public static TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Callback of the most recent showFullScreenAd call; each call replaces it, and it is set to
     * null after onAdClose or a load error.
     */
    public static AdEventCallback fullScreenCallback;
    /**
     * Reset to FAILED by showFullScreenVideo after each show, so that a later show may start a new
     * request.
     */
    public static AdLoadState fullScreenState = AdLoadState.FAILED;
    /**
     * True while a show is waiting for a load; repeated show calls then only toast, and the load
     * callback plays the ad once it sees this flag.
     */
    public static boolean fullScreenLoading;

    // 插屏广告相关对象
    public static TTNativeExpressAd insertAd;
    /**
     * Told when the interstitial page is dismissed; InsertActivity reads it through
     * getInsertCallback.
     */
    public static AdEventCallback insertCallback;
    public static AdLoadState insertState = AdLoadState.FAILED;
    /**
     * Set by startInsertActivity when no ad is cached, so the load callback opens the page as soon
     * as an ad arrives.
     */
    public static boolean insertLoading;

    // 激励视频广告相关对象
    public static TTRewardVideoAd rewardVideoAd;
    /**
     * Callback of the most recent showRewardAd call; it is cleared after close, video error or
     * load error.
     */
    public static AdEventCallback rewardCallback;
    /**
     * Reset to FAILED after each show so the next show can request again.
     */
    public static AdLoadState rewardState = AdLoadState.FAILED;
    /**
     * True while a rewarded show waits for its load; the load callback plays the ad when it sees
     * it.
     */
    public static boolean rewardLoading;

    /**
     * 初始化穿山甲sdk
     *
     * @param appContext Application实例
     */
    public static void initSdk(Context appContext) {
        // Stores the application context instead of the argument, so this static field never keeps
        // an Activity alive.
        Ad.appContext = appContext.getApplicationContext();
        // adNative comes from the initialized SDK; every load and splash method dereferences it,
        // so this must run before any of them.
        adNative = TTAdSdk.init(appContext,
                new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID") //必填字段，其他都是可选的。
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("趣玩游戏盒子_android")
                        .titleBarTheme(1) //标题栏主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //调试模式，可以通过日志排查问题
                        .directDownloadNetworkType(4, 5, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(true) //是否支持多进程，true支持
                        .build())
                .createAdNative(appContext);
    }

    /**
     * 加载Banner广告
     *
     * @param context 当前上下文
     */
    public static void loadBanner(Context context) {
        // LOADING is set before the request so that showBanner and reloadBanner do not start a
        // second request while this one is in flight.
        bannerState = AdLoadState.LOADING;
        // The slot asks for a 2:1 banner. For example, a screen 1080 px wide at density 3 gives an
        // image of 1080×540 px and an express view of 360×180 dp.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, w / 2) //图片尺寸的单位为px
                .setExpressViewAcceptedSize(
                        w / context.getResources().getDisplayMetrics().density,
                        (w / 2) / context.getResources().getDisplayMetrics().density) //单位是dp，宽高比2:1
                .setAdCount(1) //请求广告数量
                .build();
        // The result is never returned; the listener stores it in static fields and attaches it if
        // a show is waiting.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                System.out.println("banner-error=" + s);
                // FAILED lets the next showBanner or reloadBanner start another request.
                setBannerState(AdLoadState.FAILED);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The state becomes SUCCEED before the list is checked, so a null or empty list
                // leaves bannerAd null; the next showBanner then loads again, because the state is
                // not LOADING.
                setBannerState(AdLoadState.SUCCEED);
                if (list == null) return;
                if (list.size() > 0) {
                    // Only the first ad is used, matching the single ad requested by the slot.
                    TTNativeExpressAd ad = list.get(0);
                    setBannerAd(ad);
                    getBannerAd().render();
                    getBannerAd().setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            System.out.println("banner-onAdShow--");
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            System.out.println("banner-渲染失败--");
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            System.out.println("banner-渲染成功--");
                        }
                    });

                    // 展示时广告尚未加载完成，加载完成后补充展示
                    if (Ad.isBannerPending() && Ad.getBannerContainer() != null) {
                        Ad.setBannerPending(false);
                        // Adds the express view to the container that the earlier showBanner call
                        // saved.
                        Ad.reattachBanner();
                    }
                }
            }
        });
    }

    // 状态配置
    public enum AdLoadState {
        // 加载中
        LOADING,
        // 成功
        SUCCEED,
        // 失败
        FAILED
    }

    /**
     * Like the other setters in this class, it returns the value it assigned.
     */
    public static Activity setCurrentActivity(Activity activity) {
        return currentActivity = activity;
    }

    public static boolean isRewardLoading() {
        return rewardLoading;
    }

    public static boolean setRewardLoading(boolean rewardLoading) {
        return Ad.rewardLoading = rewardLoading;
    }

    /**
     * Called by the rewarded load callback after it has cleared rewardLoading; it plays the cached
     * ad at once.
     */
    public static void showPendingRewardVideo() {
        showRewardVideo();
    }

    public static AdLoadState setFullScreenState(AdLoadState fullScreenState) {
        return Ad.fullScreenState = fullScreenState;
    }

    public static AdEventCallback getFullScreenCallback() {
        return fullScreenCallback;
    }

    public static AdEventCallback setFullScreenCallback(AdEventCallback fullScreenCallback) {
        return Ad.fullScreenCallback = fullScreenCallback;
    }

    /**
     * 重新加载Banner
     *
     * @param context 上下文
     */
    public static void reloadBanner(Context context) {
        // Clearing pending means a load started from here does not attach the new ad by itself;
        // only a later showBanner sets the flag again.
        bannerPending = false;
        // With no ad there is nothing to detach: a load is started unless one is already running,
        // and the method returns.
        if (bannerAd == null) {
            if (bannerState != AdLoadState.LOADING) {
                loadBanner(context);
            }
            return;
        }

        // An ad that is loaded but not attached is kept as it is, ready for the next showBanner.
        if (bannerContainer == null) {
            return;
        }
        // The view is removed from its container before the ad is destroyed. Both fields are then
        // cleared, so showBanner finds no ad and waits for the new load.
        bannerContainer.removeView(bannerAd.getExpressAdView());
        bannerContainer = null;
        bannerAd.destroy();
        bannerAd = null;

        loadBanner(context);
    }

    /**
     * 内容流广告数据加载监听器
     */
    public interface FlowAdListener {

        /**
         * 数据加载成功
         *
         * @param view View
         */
        void onViewReady(View view);
    }

    /**
     * 加载内容流广告
     *
     * @param listener 数据加载监听器
     */
    public static void loadFlowAd(final FlowAdListener listener) {
        // Width is the screen width minus 40 dp in pixels, and height follows the 1.78 ratio. For
        // example, 1080 px at density 3 gives 1080 − 120 = 960 px wide and round(960 / 1.78) = 539
        // px high.
        int w = Ad.appContext.getResources().getDisplayMetrics().widthPixels;
        w -= Math.round(Ad.appContext.getResources().getDisplayMetrics().density * 40);
        int h = Math.round(w / 1.78f);
        // The template size stays fixed at 375×284 dp whatever the screen size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FLOW_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h) //图片尺寸的单位为px
                .setExpressViewAcceptedSize(375f, 284f) //广告模板的宽高
                .setAdCount(1) //请求广告数量
                .build();
        // Nothing is cached here. The rendered view goes straight to the listener, and on an error
        // the listener is never called.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                System.out.println("flow-error=" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first ad in the list is rendered and handed over.
                if (list.size() > 0) {
                    TTNativeExpressAd ad = list.get(0);
                    ad.render();
                    if (listener != null) {
                        listener.onViewReady(ad.getExpressAdView());
                    }
                }
            }
        });
    }

    /**
     * 加载全屏广告
     *
     * @param context 当前上下文
     */
    public static void loadFullScreenVideo(Context context) {
        // LOADING keeps showFullScreenAd from starting a parallel request while this one runs.
        fullScreenState = AdLoadState.LOADING;
        // Full-screen size in pixels, converted to dp for the express view. For example, 1080×2340
        // px at density 3 gives 360×780 dp.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FULLSCREEN_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h) //传入屏幕尺寸，单位为px
                .setExpressViewAcceptedSize(
                        w / context.getResources().getDisplayMetrics().density,
                        h / context.getResources().getDisplayMetrics().density) //单位是dp
                .setOrientation(1) //设置期望全屏视频的播放方向
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                System.out.println("fullScreen-onError=" + s);
                // The callback is told about the failure once and then dropped, so a later event
                // can't reach a caller that has already been answered. No show waits any more.
                setFullScreenState(AdLoadState.FAILED);
                setFullScreenLoading(false);
                if (getFullScreenCallback() != null) {
                    getFullScreenCallback().onAdError(s);
                }
                setFullScreenCallback(null);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Marked SUCCEED even for a null ad. fullScreenVideoAd stays null then, no show
                // waits any more, and the next show loads again.
                setFullScreenState(AdLoadState.SUCCEED);
                if (ad == null) {
                    setFullScreenLoading(false);
                    return;
                }
                // The ad is cached and its listener attached before any show, so onAdShow and
                // onAdClose reach whichever callback is current at that time.
                setFullScreenVideoAd(ad);
                getFullScreenVideoAd().setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // A new load starts as soon as this ad is on screen, so the next show can
                        // find an ad cached. The activity reference is dropped after it has been
                        // passed as the context.
                        retryFullScreenVideo(getCurrentActivity());
                        setCurrentActivity(null);
                        if (getFullScreenCallback() != null) {
                            getFullScreenCallback().onAdShown();
                        }
                        // The toast uses the context this load was started with, not the activity
                        // the ad is shown on.
                        Toast.makeText(context, "因版权限制，观看视频解锁vip！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (getFullScreenCallback() != null) {
                            getFullScreenCallback().onAdClosed();
                        }
                        setFullScreenCallback(null);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                // Only a show that arrived during the load plays automatically. With no activity
                // set, it returns with the flag still set and the ad cached, and the next
                // showFullScreenAd plays the ad directly.
                if (isFullScreenLoading()) {
                    if (getCurrentActivity() == null) return;
                    setFullScreenLoading(false);
                    // showFullScreenVideo clears fullScreenVideoAd and resets the state, so this
                    // ad is used once.
                    showFullScreenVideo();
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * 加载插屏广告
     *
     * @param context 当前上下文
     */
    public static void loadInsertAd(Context context) {
        // LOADING stops startInsertActivity from issuing a duplicate request.
        insertState = AdLoadState.LOADING;
        int w = context.getResources().getDisplayMetrics().widthPixels;
        // A square slot; for example, 1080 px at density 3 asks for 1080×1080 px and 360×360 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INSERT_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, w) //图片尺寸的单位为px
                .setExpressViewAcceptedSize(
                        w / context.getResources().getDisplayMetrics().density,
                        w / context.getResources().getDisplayMetrics().density) //单位是dp，1:1
                .setAdCount(1) //请求广告数量
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                System.out.println("insert-error=" + s);
                setInsertState(AdLoadState.FAILED);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Set to SUCCEED before the list is checked, as with the banner, so an empty
                // result leaves insertAd null and the next show loads again.
                setInsertState(AdLoadState.SUCCEED);
                if (list == null || list.isEmpty()) {
                    return;
                }
                if (list.size() > 0) {
                    TTNativeExpressAd ad = list.get(0);
                    setInsertAd(ad);
                    getInsertAd().render();
                    // The waiting flag is cleared before the page opens, so a later load only
                    // caches its ad. showInsertAd now finds insertAd set and launches
                    // InsertActivity.
                    if (isInsertLoading()) {
                        setInsertLoading(false);
                        showInsertAd(context);
                    }
                }
            }
        });
    }

    /**
     * 加载激励视频广告
     *
     * @param context 当前上下文
     */
    public static void loadRewardVideo(Context context) {
        // LOADING keeps showRewardAd from starting a second request while this one runs.
        rewardState = AdLoadState.LOADING;
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setExpressViewAcceptedSize(
                        w / context.getResources().getDisplayMetrics().density,
                        h / context.getResources().getDisplayMetrics().density)
                .setRewardName("奖励") //奖励的名称
                .setRewardAmount(1)	 //奖励的数量
                .setUserID("user123")	 //用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build();
        // Mirrors the full-screen listener: it caches the ad, reports events to rewardCallback,
        // and plays the ad if a show is waiting.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                System.out.println("reward-onError=" + s);
                // The callback is told once and then dropped. No show waits any more.
                setRewardState(AdLoadState.FAILED);
                setRewardLoading(false);
                if (getRewardCallback() != null) {
                    getRewardCallback().onAdError(s);
                }
                setRewardCallback(null);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Marked SUCCEED even for a null ad. rewardVideoAd stays null and no show waits
                // any more, so the next show loads again.
                setRewardState(AdLoadState.SUCCEED);
                if (ad == null) {
                    setRewardLoading(false);
                    return;
                }
                setRewardVideoAd(ad);
                getRewardVideoAd().setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Starts loading the next rewarded ad as soon as this one shows, then
                        // drops the activity reference.
                        retryRewardVideo(getCurrentActivity());
                        setCurrentActivity(null);
                        if (getRewardCallback() != null) {
                            getRewardCallback().onAdShown();
                        }
                        Toast.makeText(context, "因版权限制，观看视频解锁vip！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (getRewardCallback() != null) {
                            getRewardCallback().onAdClosed();
                        }
                        setRewardCallback(null);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // A playback error goes to the callback once and the callback is dropped,
                        // as with a load error; by this point showRewardVideo has already cleared
                        // the cached ad.
                        if (getRewardCallback() != null) {
                            getRewardCallback().onAdError("视频显示错误！");
                        }
                        setRewardCallback(null);
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

                // Plays only if a show was waiting and an activity is still set; otherwise the ad
                // stays cached for the next showRewardAd.
                if (isRewardLoading()) {
                    if (getCurrentActivity() == null) return;
                    setRewardLoading(false);
                    showPendingRewardVideo();
                }
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * 将广告View添加到bannerContainer中
     */
    public static void addBannerView() {
        // Needs both bannerContainer and bannerAd to be non-null, and the express view must have
        // no parent, since an Android view can be added to only one ViewGroup.
        bannerContainer.addView(bannerAd.getExpressAdView());
    }

    /**
     * 展示Banner广告
     *
     * @param container banner容器
     */
    public static void showBanner(ViewGroup container) {
        // If the current ad is already attached, reloadBanner detaches and destroys it and starts
        // a load. bannerAd is then null, so the code below marks pending, and the load callback
        // attaches the new ad to the new container.
        if (bannerContainer != null && bannerAd != null && bannerAd.getExpressAdView().getParent() != null) {
            reloadBanner(container.getContext());
        }
        // The container is saved before the null check so that the load callback knows where to
        // attach.
        bannerContainer = container;
        if (bannerAd == null) {
            bannerPending = true;
            if (bannerState != AdLoadState.LOADING) {
                loadBanner(container.getContext());
            }
            return;
        }
        addBannerView();
    }

    /**
     * 展示全屏广告
     */
    public static void showFullScreenVideo() {
        //参数2：场景 参数3：固定写法scenes_test
        fullScreenVideoAd.showFullScreenVideoAd(currentActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // Needs fullScreenVideoAd to be non-null, which showFullScreenAd and the load callback
        // check. After the ad is handed to the SDK, the cache and state are reset; the next load
        // is started from onAdShow.
        fullScreenVideoAd = null;
        fullScreenState = AdLoadState.FAILED;
    }

    /**
     * 展示全屏广告
     *
     * @param activity 当前Activity
     * @param callback 事件回调
     */
    public static void showFullScreenAd(final Activity activity, final AdEventCallback callback) {
        // The activity and callback are saved first, because the load callback and onAdShow read
        // them later.
        Ad.currentActivity = activity;
        fullScreenCallback = callback;
        if (fullScreenVideoAd == null) {
            // A second show during a wait only toasts; the callback was already replaced above, so
            // events reach the newest caller.
            if (fullScreenLoading) {
                Toast.makeText(activity, "正在加载中...", Toast.LENGTH_SHORT).show();
                return;
            }
            fullScreenLoading = true;
            // A load may already be running, for example one started from onAdShow; its callback
            // plays the ad once it sees fullScreenLoading.
            if (fullScreenState != AdLoadState.LOADING) {
                loadFullScreenVideo(activity);
            }
            return;
        }
        showFullScreenVideo();
    }

    /**
     * 展示插屏广告
     *
     * @param context 当前上下文
     */
    public static void showInsertAd(Context context) {
        startInsertActivity(context, false);
    }

    /**
     * 延迟显示插屏广告
     *
     * @param context 当前上下文
     * @param delay   延迟时长(毫秒)
     */
    public static void showInsertAdDelayed(final Context context, int delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; delay is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startInsertActivity(context, false);
            }
        }, delay);
    }

    /**
     * 开启插屏广告展示页
     *
     * @param context    当前上下文
     * @param clearTask  是否清空任务栈
     */
    public static void startInsertActivity(Context context, boolean clearTask) {
        // With no ad cached, this marks a waiting show and starts a load unless one is in flight.
        // The load callback then calls showInsertAd, which comes back here with the ad set.
        if (insertAd == null) {
            insertLoading = true;
            if (insertState != AdLoadState.LOADING) {
                loadInsertAd(context);
            }
            return;
        }
        // The application context together with FLAG_ACTIVITY_NEW_TASK lets the page start from
        // any context, including one that is not an Activity.
        Intent intent = new Intent(context.getApplicationContext(), InsertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK also removes the activities already in the target task before the page opens.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            // The launch goes through a PendingIntent that is sent at once; if it has been
            // cancelled, only the stack trace is printed and no page opens.
            PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    0
            ).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示插屏广告页
     */
    public static class InsertActivity extends Activity {

        // 收到消息1时关闭页面，用于广告未能展示时超时退出
        public Handler handler = new Handler(new Handler.Callback() {
            // Message 1 is the timeout posted in onCreate and finishes the page. Every message is
            // reported as handled.
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    finish();
                }
                return true;
            }
        });

        @Override
        public void onStop() {
            super.onStop();

        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // Relies on insertAd being non-null, which startInsertActivity checks before
            // launching. The listener is set before showing, so dismissal, a click and a render
            // failure each finish the page.
            super.onCreate(savedInstanceState);

            getInsertAd().setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    if (getInsertCallback() != null) {
                        // Only dismissal notifies the insert callback; a click or a render failure
                        // closes the page without telling it.
                        getInsertCallback().onAdClosed();
                    }
                    finish();
                }

                @Override
                public void onAdClicked(View view, int i) {
                    finish();
                }

                @Override
                public void onAdShow(View view, int i) {
                    System.out.println("insert-onAdShow--");
                    // An ad that shows within the 5000 ms window cancels the pending close, so the
                    // page stays open until the ad is dismissed.
                    if (getHandler(InsertActivity.this).hasMessages(1)) {
                        getHandler(InsertActivity.this).removeMessages(1);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    System.out.println("insert-渲染成功--");
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    System.out.println("insert-渲染失败--" + s);
                    finish();
                }
            });

            // Shows the interstitial over this page, then arms a 5000 ms timer that closes the
            // page if onAdShow never arrives.
            getInsertAd().showInteractionExpressAd(this);
            handler.sendEmptyMessageDelayed(1, 5000);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Every close path ends here. The used ad is destroyed and cleared, and a fresh one is
            // loaded with the application context; insertLoading is not set, so the new ad is only
            // cached.
            if (getInsertAd() != null) {
                getInsertAd().destroy();
                setInsertAd(null);
            }
            retryInsertAd(getApplicationContext());
        }

        /**
         * Lets the listener above reach this instance's handler.
         */
        public static Handler getHandler(InsertActivity activity) {
            return activity.handler;
        }
    }

    /**
     * 加载并展示插屏广告
     *
     * @param activity Activity页面
     * @param count    一次获取广告数量
     */
    public static void loadInsertAds(final Activity activity, int count) {
        // Independent of the cached interstitial: it requests count ads and shows each one on the
        // given activity as it arrives, storing nothing in static fields.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INSERT_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, w) //图片尺寸的单位为px
                .setExpressViewAcceptedSize(
                        w / activity.getResources().getDisplayMetrics().density,
                        w / activity.getResources().getDisplayMetrics().density) //单位是dp，1:1
                .setAdCount(count) //请求广告数量
                .build();
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                System.out.println("insert-error=" + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                int n = list.size();
                // With count above one, all returned ads are rendered and shown one after another
                // on the same activity.
                for (int i = 0; i < n; i ++) {
                    TTNativeExpressAd ad = list.get(i);
                    ad.render();
                    ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {

                        }

                        @Override
                        public void onAdClicked(View view, int i) {

                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            System.out.println("insert-onAdShow--");
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            System.out.println("insert-渲染成功--");
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            System.out.println("insert-渲染失败--");
                        }
                    });
                    ad.showInteractionExpressAd(activity);
                }
            }
        });
    }

    /**
     * 展示激励视频广告
     */
    public static void showRewardVideo() {
        //参数2：场景 参数3：固定写法scenes_test
        rewardVideoAd.showRewardVideoAd(currentActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
        // Needs rewardVideoAd to be non-null. After the ad is handed to the SDK, the cache is
        // cleared and the state reset; the next load starts from onAdShow.
        rewardVideoAd = null;
        rewardState = AdLoadState.FAILED;
    }

    /**
     * 展示激励视频广告
     *
     * @param activity 当前Activity
     * @param callback 事件回调
     */
    public static void showRewardAd(final Activity activity, final AdEventCallback callback) {
        // The activity and callback are saved for the load callback and onAdShow, and each call
        // replaces the previous callback.
        Ad.currentActivity = activity;
        rewardCallback = callback;
        if (rewardVideoAd == null) {
            // A show made while an earlier one is still waiting only toasts; the newest callback
            // will still get the events.
            if (rewardLoading) {
                Toast.makeText(activity, "正在加载中...", Toast.LENGTH_SHORT).show();
                return;
            }
            rewardLoading = true;
            // A load already in flight plays the ad from its callback once it sees rewardLoading.
            if (rewardState != AdLoadState.LOADING) {
                loadRewardVideo(activity);
            }
            return;
        }
        showRewardVideo();
    }

    /**
     * 展示开屏广告
     *
     * @param activity  当前Activity
     * @param container 页面容器
     * @param callback  事件回调
     */
    public static void showSplashAd(final Activity activity, final ViewGroup container, final AdEventCallback callback) {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .build();
        // The last argument, 5 * 1000 = 5000, is the time limit for the splash load in
        // milliseconds; past it, onTimeout is called.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onAdError("加载错误！" + s);
                }
                // After a splash error or timeout, both the full-screen and rewarded loads start
                // here, so those caches fill while the app continues.
                retryFullScreenVideo(activity.getApplicationContext());
                retryRewardVideo(activity.getApplicationContext());
            }

            @MainThread
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onAdError("加载超时！");
                }
                retryFullScreenVideo(activity.getApplicationContext());
                retryRewardVideo(activity.getApplicationContext());
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                System.out.println("splash-onAdLoad--");
                // A loaded splash starts only the full-screen load here; the rewarded load waits
                // until onAdTimeOver.
                retryFullScreenVideo(activity.getApplicationContext());
                if (ad == null) {
                    if (callback != null) {
                        callback.onAdError("ad为null！");
                    }
                    return;
                }
                View view = ad.getSplashView();
                if (view == null) {
                    if (callback != null) {
                        callback.onAdError("view为null！");
                    }
                    return;
                }
                // onAdShown is reported before the splash view is added to the container.
                if (callback != null) {
                    callback.onAdShown();
                }
                // The container is emptied so the splash view is its only child.
                container.removeAllViews();
                container.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        System.out.println("splash-onAdShow--");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping reports only onAdSkipped, so the rewarded load in onAdTimeOver
                        // does not run on this path.
                        if (callback != null) {
                            callback.onAdSkipped();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        // When the splash runs to its end, onAdClosed is reported and the rewarded
                        // load starts.
                        if (callback != null) {
                            callback.onAdClosed();
                        }
                        retryRewardVideo(activity.getApplicationContext());
                    }
                });
            }
        }, 5 * 1000);
    }

    /**
     * 重新加载一个全屏广告实例
     *
     * @param context 当前上下文
     */
    public static void retryFullScreenVideo(Context context) {
        // Unlike showFullScreenAd, this always starts a request, even while another is LOADING.
        loadFullScreenVideo(context);
    }

    /**
     * 重新加载一个激励视频广告实例
     *
     * @param context 当前上下文
     */
    public static void retryRewardVideo(Context context) {
        // Always starts a new rewarded request and does not check rewardState.
        loadRewardVideo(context);
    }

    /**
     * 回调接口
     */
    public static abstract class AdEventCallback {
        // 广告被关闭回调
        public abstract void onAdClosed();
        // 广告显示回调
        public void onAdShown() {
        }
        // 广告跳过回调，用于开屏广告
        public void onAdSkipped() {
        }
        // 出错回调
        public void onAdError(String error) {
        }
    }

    public static TTFullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    public static TTFullScreenVideoAd setFullScreenVideoAd(TTFullScreenVideoAd fullScreenVideoAd) {
        return Ad.fullScreenVideoAd = fullScreenVideoAd;
    }

    public static boolean isFullScreenLoading() {
        return fullScreenLoading;
    }

    public static boolean setFullScreenLoading(boolean fullScreenLoading) {
        return Ad.fullScreenLoading = fullScreenLoading;
    }

    public static AdLoadState setInsertState(AdLoadState insertState) {
        return Ad.insertState = insertState;
    }

    public static TTNativeExpressAd getInsertAd() {
        return insertAd;
    }

    public static TTNativeExpressAd setInsertAd(TTNativeExpressAd insertAd) {
        return Ad.insertAd = insertAd;
    }

    public static boolean isInsertLoading() {
        return insertLoading;
    }

    public static boolean setInsertLoading(boolean insertLoading) {
        return Ad.insertLoading = insertLoading;
    }

    public static AdEventCallback getInsertCallback() {
        return insertCallback;
    }

    /**
     * Called from InsertActivity.onDestroy so that the next interstitial is cached before it is
     * needed.
     */
    public static void retryInsertAd(Context context) {
        loadInsertAd(context);
    }

    public static AdLoadState setBannerState(AdLoadState bannerState) {
        return Ad.bannerState = bannerState;
    }

    public static TTNativeExpressAd getBannerAd() {
        return bannerAd;
    }

    public static TTNativeExpressAd setBannerAd(TTNativeExpressAd bannerAd) {
        return Ad.bannerAd = bannerAd;
    }

    public static boolean isBannerPending() {
        return bannerPending;
    }

    public static boolean setBannerPending(boolean bannerPending) {
        return Ad.bannerPending = bannerPending;
    }

    public static AdLoadState setRewardState(AdLoadState rewardState) {
        return Ad.rewardState = rewardState;
    }

    public static ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Used by the banner load callback when a show was waiting; it needs the same preconditions as
     * addBannerView.
     */
    public static void reattachBanner() {
        addBannerView();
    }

    public static AdEventCallback getRewardCallback() {
        return rewardCallback;
    }

    public static AdEventCallback setRewardCallback(AdEventCallback rewardCallback) {
        return Ad.rewardCallback = rewardCallback;
    }

    public static TTRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    public static TTRewardVideoAd setRewardVideoAd(TTRewardVideoAd rewardVideoAd) {
        return Ad.rewardVideoAd = rewardVideoAd;
    }

    /**
     * Becomes null once a full-screen or rewarded ad starts showing, because their onAdShow clears
     * it.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
