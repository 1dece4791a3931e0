/*
 * Runs under Robolectric and checks the ad helper Ad against the ad SDK classes on the test
 * classpath, the TTConfig start-up guard, and four widgets. Ad keeps its state in static fields,
 * so resetAds runs before each test to clear holders, callbacks, states and loading flags.
 * AppStart supplies activity launching and main-looper pumping. The widget tests measure and lay
 * out views by hand, then check offsets, pixels, sizes and tap counts.
 */
package com.evroza.pdfmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.bytedance.sdk.openadsdk.NoAdNative;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evroza.pdfmj.activity.ComicDetailActivity;
import com.evroza.pdfmj.activity.CustomerActivity;
import com.evroza.pdfmj.widget.ArcsView;
import com.evroza.pdfmj.widget.FullScreenVideoView;
import com.evroza.pdfmj.widget.GridSpacingItemDecoration;
import com.evroza.pdfmj.widget.TouchRecyclerView;

import norvetor.support.v14x.os.utils.TTConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import server.ComicApiServer;
import unnamed.AppConstants;

/** Ad through the SDK stand-in, TTConfig, the widgets. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndWidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Ad's statics outlive a test in the same sandbox: back to "nothing held, nothing loading". */
    @Before
    public void resetAdsBefore() {
        resetAds();
    }

    /**
     * Package-private and static so other test classes can reuse it; failNextLoads(0) clears any
     * load failures still queued from an earlier test.
     */
    static void resetAds() {
        TTAdSdk.failNextLoads(0);
        Ad.currentActivity = null;
        Ad.bannerContainer = null;
        Ad.bannerAd = null;
        Ad.bannerState = Ad.AdLoadState.FAILED;
        Ad.bannerPending = false;
        Ad.fullScreenVideoAd = null;
        Ad.fullScreenCallback = null;
        Ad.fullScreenState = Ad.AdLoadState.FAILED;
        Ad.fullScreenLoading = false;
        Ad.insertAd = null;
        Ad.insertState = Ad.AdLoadState.FAILED;
        Ad.insertLoading = false;
        Ad.rewardVideoAd = null;
        Ad.rewardCallback = null;
        Ad.rewardState = Ad.AdLoadState.FAILED;
        Ad.rewardLoading = false;
    }

    @Test
    public void bannerShowsInTheDetailScreenAndASecondShowReloadsIt() throws Exception {
        // The detail screen fetches book 101 from the local comic API server, so the server must
        // be running before the activity starts.
        ComicApiServer.start();
        Activity detail = AppStart.start(new Intent(app, ComicDetailActivity.class).putExtra(AppConstants.BOOK_ID, "101"));
        FrameLayout box = detail.findViewById(R.id.express_container);
        // A banner counts as shown once the container holds exactly one child; idleUntil pumps the
        // main looper for up to 2 s while the load posts back.
        assertTrue(AppStart.idleUntil(() -> box.getChildCount() == 1, 2000));
        View first = box.getChildAt(0);
        // Showing again into the same container first removes the old view, so its parent is
        // already null before the new load finishes.
        Ad.showBanner(box);
        assertNull(first.getParent());
        assertTrue(AppStart.idleUntil(() -> box.getChildCount() == 1, 2000));
        // A different view object shows that a fresh banner was loaded rather than the old one
        // being added back.
        assertNotSame(first, box.getChildAt(0));
    }

    @Test
    public void interstitialPageOpensAfterItsDelayAndClosesOnDismiss() throws Exception {
        shadowOf(app).clearNextStartedActivities();
        Ad.showInsertAdDelayed(app, 3000);
        // 2999 ms of looper time is 1 ms short of the 3000 ms delay, so no page may start yet; one
        // more millisecond fires it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(AppStart.nextStarted(200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent intent = AppStart.nextStarted(1000);
        assertEquals(Ad.InsertActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = AppStart.start(intent);
        // Nothing in the test dismisses the ad, so the page must finish by itself within 1 s once
        // the ad classes report it closed.
        assertTrue(AppStart.idleUntil(page::isFinishing, 1000));
    }

    interface Show {
        void show(Activity activity, Ad.AdEventCallback callback);
    }

    @Test
    public void fullScreenAndRewardAdsReportAnErrorOnceThenShowOnceAndPreloadTheNext() throws Exception {
        Activity screen = AppStart.start(new Intent(app, CustomerActivity.class));
        // A load that answers with no ad leaves no show waiting: the shows below load again.
        TTAdNative sdk = Ad.adNative;
        // Swaps in a loader that answers at once with a null ad for the two shows below, so they
        // leave no show waiting when the helper starts.
        Ad.adNative = new NoAdNative(screen);
        Ad.showFullScreenAd(screen, null);
        Ad.showRewardAd(screen, null);
        // Puts the saved loader back, because the helper below needs ads that actually load.
        Ad.adNative = sdk;
        showsOnceAfterAnError(screen, Ad::showFullScreenAd, () -> Ad.fullScreenVideoAd);
        showsOnceAfterAnError(screen, Ad::showRewardAd, () -> Ad.rewardVideoAd);
    }

    /**
     * Checks one ad kind: a failed load reports exactly one error, a later show loads and plays
     * once, and the following ad is preloaded.
     */
    private static void showsOnceAfterAnError(Activity screen, Show show, Supplier<Object> next) {
        List<String> events = new ArrayList<>();
        Ad.AdEventCallback callback = new Ad.AdEventCallback() {
            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdError(String error) {
                events.add("error");
            }
        };
        // Queues exactly one load failure, so the first show's load fails and later loads succeed.
        TTAdSdk.failNextLoads(1);
        show.show(screen, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error"), events);
        // The second show arrives while the first is still loading; it gets only the loading toast
        // checked below and adds no event.
        show.show(screen, callback);
        show.show(screen, callback);
        assertEquals("正在加载中...", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Only one closed event follows the error, so the second show neither played an ad nor
        // reported anything.
        assertEquals(Arrays.asList("error", "closed"), events);
        // A non-null held ad after the close shows that the next one was preloaded.
        assertNotNull(next.get());
    }

    @Test
    public void ttConfigRefusesTheManagerBeforeInitAndAsksForPermissionsOnceAfter() {
        // Resets the private static flags by reflection, because an earlier test in the same
        // sandbox may have set them.
        ReflectionHelpers.setStaticField(TTConfig.class, "sdkInitialized", false);
        ReflectionHelpers.setStaticField(TTConfig.class, "permissionRequested", false);
        try {
            // Before init, the permission request must throw with the not-init message and must
            // leave permissionRequested false.
            TTConfig.requestPermissionIfNeeded(app);
            fail();
        } catch (RuntimeException e) {
            assertEquals("TTAdSdk is not init, please check.", e.getMessage());
        }
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(TTConfig.class, "permissionRequested"));
        // Calling init twice checks that the second call keeps the SDK's own manager rather than
        // replacing it.
        TTConfig.init(app);
        TTConfig.init(app);
        assertSame(TTAdSdk.getAdManager(), TTConfig.getAdManager());
        TTConfig.requestPermissionIfNeeded(app);
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(TTConfig.class, "permissionRequested"));
    }

    /**
     * The expected strings fit this rule for column c with spacing 30: with edges, left = 30 -
     * c*30/3 and right = (c+1)*30/3; without edges, left = c*30/3 and right = 30 - (c+1)*30/3.
     * Item 1 therefore gets 20/20 with edges and 10/10 without. With edges, only the first row
     * gets a top of 30 and every row gets a bottom of 30; without edges, only later rows get a top
     * of 30.
     */
    @Test
    public void gridSpacingOffsetsWithAndWithoutEdges() {
        // 3 columns, spacing 30: {left, top, right, bottom} of items 0, 1, 2 (first row) and 3
        assertEquals("[30 30 10 30, 20 30 20 30, 10 30 30 30, 30 0 10 30]", offsets(true));
        assertEquals("[0 0 20 0, 10 0 10 0, 20 0 0 0, 0 30 20 0]", offsets(false));
    }

    private String offsets(boolean includeEdge) {
        RecyclerView grid = new RecyclerView(app);
        // A real 3-column grid, so after layout getChildAt(i) is item i, and the decoration can
        // read its position and column.
        grid.setLayoutManager(new GridLayoutManager(app, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                // Cells are 10x10 px, so all four fit in the 300x300 grid and each becomes a
                // laid-out child.
                cell.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 30, includeEdge);
        // Measuring and laying out create the four child views; without this step, getChildAt
        // would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Rect out = new Rect();
            decoration.getItemOffsets(out, grid.getChildAt(i), grid, new RecyclerView.State());
            all.add(out.left + " " + out.top + " " + out.right + " " + out.bottom);
        }
        return all.toString();
    }

    /**
     * Native graphics mode makes the Canvas really draw, so getPixel reads actual colors.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arcsViewFillsItsArcInTheThemeBlue() {
        ArcsView arc = new ArcsView(app);
        arc.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        arc.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bitmap));
        // The center of the 200x100 view lies inside the arc and must be the opaque color
        // 0xFF0F9AD9.
        assertEquals(0xFF0F9AD9, bitmap.getPixel(100, 50));
        assertEquals(0, bitmap.getPixel(5, 95)); // below the curve, near a bottom corner
        arc.layout(0, 0, 200, 40); // drawn again at a smaller size: only the new arc shows
        // Erasing first turns y = 60, below the 40 px tall view, into a check that no arc sized
        // for the old 100 px height is drawn.
        bitmap.eraseColor(0);
        arc.draw(new Canvas(bitmap));
        assertEquals(0xFF0F9AD9, bitmap.getPixel(100, 10));
        assertEquals(0, bitmap.getPixel(100, 60));
    }

    @Test
    public void fullScreenVideoViewTakesItsSpecFirstThenKeepsItsAspect() {
        FullScreenVideoView video = new FullScreenVideoView(app);
        video.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // With no laid-out size yet, the first measure takes the exact specs as given: 300x400.
        assertEquals(300, video.getMeasuredWidth());
        assertEquals(400, video.getMeasuredHeight());
        video.layout(0, 0, 300, 400);
        // Later measures take the width from the spec and keep the laid-out 300:400 aspect,
        // ignoring the height spec: 600 wide gives 600*400/300 = 800 high.
        video.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(600, video.getMeasuredWidth());
        assertEquals(800, video.getMeasuredHeight());
        video.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // 450 wide gives 450*400/300 = 600 high.
        assertEquals(600, video.getMeasuredHeight());
    }

    @Test
    public void touchRecyclerViewReportsATapAndNotADrag() {
        TouchRecyclerView list = new TouchRecyclerView(app);
        int[] taps = {0};
        list.setTouchCallBack(() -> taps[0]++);
        // Moving exactly touchSlop between down and up still counts as a tap; one pixel more is a
        // drag and adds no tap.
        touch(list, 50, 50 + list.touchSlop);
        assertEquals(1, taps[0]);
        touch(list, 50, 51 + list.touchSlop);
        assertEquals(1, taps[0]);
    }

    /**
     * Sends a down and an up at x = 50, 50 ms apart, straight to onTouchEvent, so only the view's
     * own touch handling runs.
     */
    private static void touch(View view, float downY, float upY) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, downY, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, upY, 0));
    }
}
