/*
 * Application object that keeps a static reference to itself, starts the ad SDK and analytics in
 * onCreate, and lazily builds one CacheServer shared through getCache.
 */
package com.evroza.pdfmj;

import android.app.Application;
import android.content.Context;

import com.ad.Ad;

import unnamed.CacheNameGenerator;
import unnamed.CacheServer;
import unnamed.DeviceInfo;
import unnamed.StatsAgent;

public class MyApplication extends Application {
    public static MyApplication instance;
    public String channel = "1020";
    public CacheServer cache;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Ad.initSdk(this);
        initAnalytics();
    }

    public final void initAnalytics() {
        // The channel field is passed as the analytics channel; its initializer runs before
        // onCreate, so initAnalytics always sees it set.
        StatsAgent.init(this, "mh", "mh", channel, "stats.example");
        StatsAgent.start();
        StatsAgent.activate();
        StatsAgent.setProperty("mh", DeviceInfo.get(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static CacheServer getCache(Context context) {
        // The cast requires this class to be the process's application; the cache is built on the
        // first call and the same instance is returned afterwards.
        MyApplication app = (MyApplication) context.getApplicationContext();
        //为空创建缓存
        if (app.cache == null)
            app.cache = app.createCache();
        return app.cache;
    }

    public final CacheServer createCache() {
        return new CacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024) // 设置一个文件夹的最大缓存大小
                .fileNameGenerator(new CacheNameGenerator())
                .build();
    }
}
