/*
 * Tests the dynamic wallpaper tab, the wallpaper list's retry counter, the live wallpaper service
 * and VideoShowActivity's paged player. Before each test the ads are reset and ShadowMediaPlayer
 * gets the same media info for every source, so prepare calls succeed. listRetryAndCounter points
 * the HTTP proxy at a local HttpServer that records homeVideoNum0 at each request and replies with
 * a chosen body; it then restores the proxy to ComicApiServer's port. The wallpaper test swaps in
 * the Wallpapers shadow to record clear(). The video show test walks Jzvd's states through a page
 * change, a pause, a completion and leaving the screen.
 */
package com.evroza.pdfmj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.pdfmj.activity.VideoShowActivity;
import com.evroza.pdfmj.adapter.OldVideoListAdapter;
import com.evroza.pdfmj.bean.VideoListBean;
import com.evroza.pdfmj.fragment.DynamicWallpaperFragment;
import com.evroza.pdfmj.service.VideoWallPaperService;
import com.evroza.pdfmj.widget.MyVideoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import server.ComicApiServer;
import unnamed.AppConstants;
import unnamed.CacheNameGenerator;
import unnamed.CacheServer;
import unnamed.JsonParser;
import unnamed.SpHelper;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    static final String REWARD = "因版权限制，观看视频解锁vip！";
    static final String VIDEO = "http://video.vendor.example/wallpaper/";

    @Before
    public void resetAds() {
        AdsAndWidgetsTest.resetAds();
        // Every source gets a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    static VideoView page(DynamicWallpaperFragment f) {
        // The pager shows one item at a time, so child 0 is the visible page; its VideoView is the
        // first child of video_rl.
        return (VideoView) ((RelativeLayout) f.recyclerView.getChildAt(0).findViewById(R.id.video_rl)).getChildAt(0);
    }

    static void settle() {
        // One second of looper time lets a smooth scroll run and snap to its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The wallpaper tab, the second, reached from the app's start by a swipe. */
    @Test
    @Config(shadows = Wallpapers.class)
    public void wallpaperTab() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        DynamicWallpaperFragment f = (DynamicWallpaperFragment) main.fragments.get(1);
        // Four items loaded, with one full-screen page laid out.
        assertTrue(AppStart.idleUntil(() -> f.videoList.size() == 4 && f.recyclerView.getChildCount() == 1, 5000));
        // The first load leaves the request counter at 1.
        assertEquals(1, SpHelper.getInstance().getInt("homeVideoNum0", 0));
        // The list is loaded before the tab is seen: a first video prepares but waits, a first ad shows a reward ad.
        boolean firstIsVideo = f.videoList.get(0).getType() == 0;
        VideoView first = page(f);
        if (firstIsVideo) {
            // Only a video item has a media player to prepare; an ad item is skipped.
            shadowOf(first).getOnPreparedListener().onPrepared(new MediaPlayer());
        }
        // The tab is not yet visible, so a prepared video must not play.
        assertFalse(first.isPlaying());
        assertEquals(!firstIsVideo, ShadowToast.showedToast(REWARD));
        main.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the wallpaper tab starts a prepared first video.
        assertEquals(firstIsVideo, first.isPlaying());
        // One page a screen: a video page plays, the ad page shows a reward ad, and so does the release of page 1.
        boolean tapped = false;
        for (int p = 1; p < 4; p++) {
            ShadowToast.reset();
            // Scrolling by one view height moves exactly one page.
            f.recyclerView.smoothScrollBy(0, f.recyclerView.getHeight());
            settle();
            assertEquals(p, f.currentPosition);
            assertEquals(1, f.recyclerView.getChildCount());
            boolean ad = f.videoList.get(p).getType() == 7;
            assertEquals(!ad, page(f).isPlaying());
            // An ad page shows the reward toast; at p = 2 it also comes from leaving page 1.
            assertEquals(ad || p == 2, ShadowToast.showedToast(REWARD));
            // Only the first video page met gets the tap, tab and button checks.
            if (!ad && !tapped) {
                tapped = true;
                View item = f.recyclerView.getChildAt(0);
                View icon = item.findViewById(R.id.play_iv);
                item.performClick();
                assertFalse(page(f).isPlaying());
                // A tap pauses and shows the play icon; a second tap plays and hides it.
                assertEquals(View.VISIBLE, icon.getVisibility());
                item.performClick();
                assertTrue(page(f).isPlaying());
                assertEquals(View.GONE, icon.getVisibility());
                // Prepared, then away to another tab and back: it pauses, then plays on.
                shadowOf(page(f)).getOnPreparedListener().onPrepared(new MediaPlayer());
                main.viewPager.setCurrentItem(0);
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(page(f).isPlaying());
                main.viewPager.setCurrentItem(1);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(page(f).isPlaying());
                // The button: after the reward ad closes, the wallpaper is cleared and this video offered as the live wallpaper.
                while (shadowOf(main.getApplication()).getNextStartedActivity() != null) { }
                String url = f.videoList.get(p).getVideoUrl();
                Wallpapers.cleared = false;
                item.findViewById(R.id.dywallpaper_btn).performClick();
                // A one-element array lets the lambda store the intent it found.
                Intent[] chooser = new Intent[1];
                assertTrue(AppStart.idleUntil(() -> (chooser[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null, 3000));
                assertTrue(Wallpapers.cleared);
                assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser[0].getAction());
                assertEquals(new ComponentName(main, VideoWallPaperService.class), chooser[0].getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
                // The URL is stored in the "video_wallpaper" preferences under "url".
                assertEquals(url, main.getSharedPreferences("video_wallpaper", 0).getString("url", null));
            }
        }
        // The default true means only a stored false passes.
        assertFalse(SpHelper.getInstance().getBoolean("IFTODAYAD", true));
    }

    /** WallpaperManager as a record: Robolectric 4.18.1's own shadow needs an SDK 36 class. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static so the test can reset and read it; the shadow instance itself is never reached.
         */
        static boolean cleared;

        @Implementation
        protected void clear() {
            // Records the call and clears nothing.
            cleared = true;
        }
    }

    /** The list's rule: each attempt is counted; "fail" or an empty list retries once, a first-ever load never. */
    @Test
    public void listRetryAndCounter() throws Exception {
        // Starts the API server so its port can be put back as the proxy afterwards.
        ComicApiServer.start();
        // A one-element array lets the handler lambda see the body the test swaps in later.
        String[] answer = {"{\"status\":\"fail\"}"};
        List<Integer> counts = Collections.synchronizedList(new ArrayList<>());
        HttpServer config = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config.createContext("/open/shuabao_key", exchange -> {
            // Each request records the counter as stored at that moment, or -1 if unset.
            counts.add(SpHelper.getInstance().getInt("homeVideoNum0", -1));
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        config.start();
        System.setProperty("http.proxyPort", String.valueOf(config.getAddress().getPort()));
        OkHttpUtils.client.connectionPool().evictAll();
        try {
            load(() -> counts.size() >= 1);
            // A first-ever load stores 1 and is not retried, even on "fail".
            assertEquals(Arrays.asList(1), counts);
            SpHelper.getInstance().putInt("homeVideoNum0", 4);
            load(() -> counts.size() >= 3);
            // With 4 stored the request sees 5, and "fail" brings one retry that sees 1.
            assertEquals(Arrays.asList(1, 5, 1), counts);
            answer[0] = "{\"status\":\"ok\",\"data\":[]}";
            SpHelper.getInstance().putInt("homeVideoNum0", 7);
            DynamicWallpaperFragment f = load(() -> counts.size() >= 5);
            // An empty list behaves like "fail": 7 becomes 8, then one retry at 1, and the list
            // stays empty.
            assertEquals(Arrays.asList(1, 5, 1, 8, 1), counts);
            assertTrue(f.videoList.isEmpty());
            assertEquals(1, SpHelper.getInstance().getInt("homeVideoNum0", 0));
        } finally {
            config.stop(0);
            // ComicApiServer.start returns the port the other tests' calls go through.
            System.setProperty("http.proxyPort", String.valueOf(ComicApiServer.start()));
            OkHttpUtils.client.connectionPool().evictAll();
        }
    }

    /** Hosts the tab's fragment until its loads went out, and a little longer for any further retry. */
    static DynamicWallpaperFragment load(BooleanSupplier requested) {
        // A bare FragmentActivity hosts the fragment, so no MainActivity tab logic runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicWallpaperFragment f = new DynamicWallpaperFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(AppStart.idleUntil(requested, 3000));
        // The extra 300 ms is what lets the counts assertions catch an unwanted further request.
        AppStart.idleUntil(() -> false, 300);
        return f;
    }

    /** The live wallpaper the chooser is opened for. */
    @Test
    public void liveWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = VIDEO + "sea.mp4";
        VideoWallPaperService.setVideoWallpaper(app, url);
        // setVideoWallpaper starts the live wallpaper chooser directly on the application.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName component = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        ServiceInfo info = app.getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA);
        // The manifest entry needs BIND_WALLPAPER, wallpaper metadata and a filter for the service
        // interface.
        assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
        assertTrue(info.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
        assertFalse(app.getPackageManager().queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component), 0).isEmpty());

        // The service class comes from the chooser's component, so the one tested is the one
        // offered.
        WallpaperService service = (WallpaperService) Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(WallpaperService.class)).create().get();
        VideoWallPaperService.VideoEngine engine = (VideoWallPaperService.VideoEngine) service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Creating the surface sets the URL as the source and prepares a looping player.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        assertTrue(engine.mediaPlayer.isLooping());
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
        engine.onVisibilityChanged(true);
        // Becoming visible starts playback, and hiding pauses it.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    /** The video show screen's pages, started by their intent. */
    @Test
    public void videoShow() throws Exception {
        ComicApiServer.start();
        ArrayList<VideoListBean.DataBean> list = new ArrayList<>();
        for (String v : new String[]{"sea", "city"}) {
            // sizeFlag carries the video URL the player plays; path is the cover image.
            list.add(JsonParser.parse("{\"name\":\"" + v + "\",\"path\":\"http://img.comics.example/cover/1.png\",\"sizeFlag\":\"" + VIDEO + v + ".mp4\"}", VideoListBean.DataBean.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShowActivity.class)
                .putExtra(AppConstants.EXTRA_VIDEO_LIST, list).putExtra(AppConstants.EXTRA_VIDEO_INDEX, 0);
        ActivityController<VideoShowActivity> controller = Robolectric.buildActivity(VideoShowActivity.class, intent).setup();
        RecyclerView rv = controller.get().recyclerView;
        MyVideoPlayer first = ((VideoShowActivity.VideoViewHolder) rv.findViewHolderForAdapterPosition(0)).player;
        assertEquals(1, rv.getChildCount());
        assertSame(first, Jzvd.CURRENT_JZVD);
        // The first page takes the current player slot and starts preparing the sea video.
        assertEquals(Jzvd.STATE_PREPARING, first.state);
        assertEquals(VIDEO + "sea.mp4", first.jzDataSource.getCurrentUrl());
        // A new page settles: the old one is released, the new one plays.
        rv.smoothScrollBy(0, rv.getHeight());
        settle();
        MyVideoPlayer second = ((VideoShowActivity.VideoViewHolder) rv.findViewHolderForAdapterPosition(1)).player;
        // After the scroll the first player is back to normal and the second page's player takes
        // over.
        assertEquals(Jzvd.STATE_NORMAL, first.state);
        assertSame(second, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, second.state);
        // The surface appears, the media prepares and renders.
        JZMediaSystem media = (JZMediaSystem) second.mediaInterface;
        // The texture id and size are only there to fire the callback that starts preparing.
        media.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        assertTrue(AppStart.idleUntil(() -> second.state == Jzvd.STATE_PREPARED, 3000));
        // A render-start info event moves the player from prepared to playing.
        shadowOf(media.mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertTrue(AppStart.idleUntil(() -> second.state == Jzvd.STATE_PLAYING, 3000));
        second.startLayout.performClick();
        // The start control toggles pause and play.
        assertEquals(Jzvd.STATE_PAUSE, second.state);
        second.startLayout.performClick();
        assertEquals(Jzvd.STATE_PLAYING, second.state);
        // At its end it starts over, now from the cached copy.
        CacheServer cache = MyApplication.getCache(controller.get());
        // The cached file's name comes from CacheNameGenerator applied to the video URL.
        File copy = new File(cache.cacheDir, new CacheNameGenerator().generate(VIDEO + "city.mp4"));
        assertTrue(AppStart.idleUntil(copy::exists, 5000));
        shadowOf(media.mediaPlayer).invokeCompletionListener();
        assertTrue(AppStart.idleUntil(() -> second.state == Jzvd.STATE_PREPARING, 3000));
        // On completion the player restarts from the cached file's URL instead of the network.
        assertEquals("file://" + copy.getPath(), second.jzDataSource.getCurrentUrl());
        // Leaving the screen stops playback.
        controller.pause();
        // Pausing the activity releases the current player and resets its state.
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, second.state);
        // A tap on the video list's second row opens the screen on that video, which plays.
        OldVideoListAdapter rows = new OldVideoListAdapter();
        // The adapter's fields are set directly, without any list screen.
        rows.items = list;
        rows.context = controller.get();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(rv, 0);
        rows.onBindViewHolder(row, 1);
        row.itemView.performClick();
        // Tapping row 1 starts VideoShowActivity with index 1, and that page's player becomes
        // current.
        VideoShowActivity opened = Robolectric.buildActivity(VideoShowActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        assertSame(((VideoShowActivity.VideoViewHolder) opened.recyclerView.findViewHolderForAdapterPosition(1)).player, Jzvd.CURRENT_JZVD);
    }
}
