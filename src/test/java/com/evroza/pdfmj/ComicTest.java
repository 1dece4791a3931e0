/*
 * Drives the comic screens through the running app under Robolectric, starting from the launcher
 * or a home-grid cell and following each started intent with AppStart.nextStarted and
 * AppStart.start. Each test checks rows, intent extras, toasts and the Ad callback fields along
 * the way. The static helpers do all the waiting. row scrolls and polls until a position is laid
 * out, and footer reads the last adapter position through it. pullUp triggers a load-more and
 * idles until the refresh layout is back to None. offline points the HTTP proxy at a closed port
 * for one step, then restores it. The shared ad reset runs before each test, so ad checks start
 * from its state rather than an earlier test's.
 */
package com.evroza.pdfmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ad.Ad;
import com.evroza.pdfmj.adapter.ComicPreviewShowAdapter;
import com.evroza.pdfmj.bean.ComicPreviewBean;
import com.bumptech.glide.request.Request;
import com.evroza.pdfmj.activity.ComicDetailActivity;
import com.evroza.pdfmj.activity.ComicListShowActivity;
import com.evroza.pdfmj.activity.ComicPreviewShowActivity;
import com.evroza.pdfmj.activity.NewComicPreviewShowActivity;
import com.evroza.pdfmj.dialog.DialogFragmentShow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppConstants;
import unnamed.JsonParser;

/**
 * The home grid, category list, detail and both readers, each reached from the app's start
 * on the comic API stand-in's data (stubs/server/data/comics.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ComicTest {
    /**
     * The toast text the tests wait for when an ad path runs; ScreensTest and VideoTest check the
     * same literal.
     */
    static final String AD_TOAST = "因版权限制，观看视频解锁vip！";

    @Before
    public void resetAds() {
        // Runs before every test so that Ad.rewardCallback and Ad.fullScreenCallback checks start
        // from the reset state, not from whatever an earlier test left.
        AdsAndWidgetsTest.resetAds();
    }

    /** The home grid, with the cell-to-comic arithmetic of all three sections: cell 8s+2+k is comic k of section s. */
    @Test
    public void homeGridShowsEachSectionAndOpensItsComicsCategoryAndAd() throws Exception {
        RecyclerView grid = homeGrid();
        // One header cell plus three sections of eight: a title row at 8s+1, six comic cells at
        // 8s+2 to 8s+7 and an ad row at 8(s+1), so 1 + 24 = 25 cells.
        assertEquals(1 + 3 * 8, grid.getAdapter().getItemCount());
        String[] cates = {"热血", "恋爱", "搞笑"};
        for (int s = 0; s < 3; s++) {
            // Cell 8s+1 is the section's title row; for s = 1 that is cell 9.
            assertEquals(cates[s], text(row(grid, 8 * s + 1), R.id.tv_title));
            for (int k = 0; k < 6; k++) {
                row(grid, 8 * s + 2 + k).performClick();
                Intent detail = AppStart.nextStarted(1000);
                assertEquals(ComicDetailActivity.class.getName(), detail.getComponent().getClassName());
                // The int sum is computed before the empty string is appended, so for s = 1, k = 0
                // (cell 10) the expected id is "201", not joined digits.
                assertEquals((s + 1) * 100 + k + 1 + "", detail.getStringExtra(AppConstants.BOOK_ID));
            }
            // Cell 8(s+1) is the section's ad row; for s = 2 it is cell 24, the grid's last.
            FrameLayout ads = row(grid, 8 * (s + 1)).findViewById(R.id.fl_ads);
            // The ad container fills asynchronously, so the test polls for up to three seconds.
            assertTrue(AppStart.idleUntil(() -> ads.getChildCount() > 0, 3000));
        }
        // Cell 2 is s = 0, k = 0; cell 23 is s = 2, k = 5 (16 + 2 + 5).
        assertEquals("远山日记", text(row(grid, 2), R.id.tv_content1));
        assertEquals("铁拳学园", text(row(grid, 23), R.id.tv_content1));
        FrameLayout back = row(grid, 8).findViewById(R.id.fl_ads); // scrolled off and back: still one ad
        // A condition that is never true just runs the looper for the whole timeout, used here as
        // a timed wait. Rebinding cell 8 during that time must not add a second ad view.
        AppStart.idleUntil(() -> false, 500);
        assertEquals(1, back.getChildCount());

        // Cell 9 is the second section's title row, so its more button must carry category id "2".
        row(grid, 9).findViewById(R.id.ll_more).performClick();
        Intent more = AppStart.nextStarted(1000);
        assertEquals(ComicListShowActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("2", more.getStringExtra(AppConstants.KEY_BOOK_CATE_ID));

        ShadowToast.reset();
        // Cell 0 is the header; tapping its top image goes down an ad path that ends in the ad
        // toast.
        row(grid, 0).findViewById(R.id.iv_top).performClick();
        assertTrue(AppStart.idleUntil(() -> AD_TOAST.equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    /** The category list, with the last-page rule: 23 comics are 23/10+1 = 3 pages, then no more. */
    @Test
    public void categoryListPagesUpToItsLastPageAndOpensAComic() throws Exception {
        // Cell 1 is the first section's title row, so the list opens on the first category.
        row(homeGrid(), 1).findViewById(R.id.ll_more).performClick();
        Activity list = AppStart.start(AppStart.nextStarted(1000));
        RecyclerView rv = list.findViewById(R.id.rv_comic);
        AppStart.idleUntil(() -> rv.getAdapter() != null, 5000);
        assertEquals("热血", ((TextView) list.findViewById(R.id.tv_top_title)).getText().toString());
        // An ad row at position 0 plus the first page of 10 comics.
        assertEquals(1 + 10, rv.getAdapter().getItemCount());
        FrameLayout ads = row(rv, 0).findViewById(R.id.fl_ads);
        assertTrue(AppStart.idleUntil(() -> ads.getChildCount() > 0, 3000));
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.tv_tag2).getVisibility());
        View four = row(rv, 4); // 樱花物语: 热血,悬疑,恋爱,日常
        assertEquals("樱花物语", text(four, R.id.tv_title));
        // The comic has four tags but the row has three tag views, so only the first three appear.
        assertEquals("热血 悬疑 恋爱", text(four, R.id.tv_tag1) + " " + text(four, R.id.tv_tag2) + " " + text(four, R.id.tv_tag3));
        assertEquals(View.VISIBLE, four.findViewById(R.id.tv_tag3).getVisibility());

        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // offline hands back pullUp's count, which stays at 11 because page 2 failed; the layout
        // must still allow another pull.
        assertEquals(1 + 10, (int) offline(() -> pullUp(refresh, rv))); // page 2 fails: the next pull asks again
        // Page 2 arrives on retry, 1 + 20 rows.
        assertEquals(1 + 20, pullUp(refresh, rv));
        // The third page holds the remaining 3 comics, 1 + 23.
        assertEquals(1 + 23, pullUp(refresh, rv));
        // A fourth pull adds nothing, and after it autoLoadMore refuses to start.
        assertEquals(1 + 23, pullUp(refresh, rv));
        assertFalse(refresh.autoLoadMore());

        // Row 0 is the ad, so row 23 is the 23rd comic of category 1, id "123".
        row(rv, 23).performClick();
        assertEquals("123", AppStart.nextStarted(1000).getStringExtra(AppConstants.BOOK_ID));
        list.findViewById(R.id.rl_back).performClick();
        // The back button finishes the list.
        assertTrue(list.isFinishing());
    }

    /** The detail screen, with the ad alternation from the third chapter on: reward, full-screen, reward. */
    @Test
    public void detailShowsComicAndOpensLaterChaptersAfterAdsInTurn() throws Exception {
        // Cell 2 is the first section's first comic.
        ComicDetailActivity detail = openDetail(2); // 远山日记: 5 chapters, 3 comments
        assertEquals("远山日记", detail.titleView.getText().toString());
        assertEquals("《远山日记》讲述了一个热血故事。", detail.descView.getText().toString());
        assertTrue(AppStart.idleUntil(() -> loaded(detail.coverImage) && loaded(detail.bgImage), 5000));
        RecyclerView chapters = detail.listView;
        assertEquals(5, chapters.getAdapter().getItemCount());
        assertEquals("第1话", text(row(chapters, 0), R.id.tv_chapter));
        for (int i = 0; i < 5; i++) {
            // Chapters 0 and 1 show no lock icon; from index 2 on the icon is visible.
            assertEquals(i < 2 ? View.INVISIBLE : View.VISIBLE, row(chapters, i).findViewById(R.id.iv_vip_chapter).getVisibility());
        }
        View comment = row(detail.commentListView, 0);
        assertEquals("阿漫", text(comment, R.id.tv_user));
        assertTrue(AppStart.idleUntil(() -> loaded(comment.findViewById(R.id.iv_talk)), 5000));

        row(chapters, 1).performClick();
        // A free chapter starts the reader directly, so the shadow's queue can be read without
        // waiting.
        Intent free = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewComicPreviewShowActivity.class.getName(), free.getComponent().getClassName());
        // The reader gets the whole chapter list plus the index tapped, not just one chapter.
        assertEquals(5, ((List<?>) free.getSerializableExtra(AppConstants.CHAPTER_LIST)).size());
        assertEquals(1, free.getIntExtra(AppConstants.CHAPTER_POSITION, -1));
        for (int i = 2; i < 5; i++) {
            row(chapters, i).performClick();
            // Nothing starts right away for a locked chapter: the reader opens only once the ad is
            // done.
            assertNull(shadowOf(detail).getNextStartedActivity());
            // Even indexes ask for a reward ad and odd ones for a full-screen ad: 2 reward, 3
            // full-screen, 4 reward.
            assertEquals(i % 2 == 0, Ad.rewardCallback != null);
            assertEquals(i % 2 == 1, Ad.fullScreenCallback != null);
            // After the ad the reader is started with the tapped index.
            assertEquals(i, AppStart.nextStarted(3000).getIntExtra(AppConstants.CHAPTER_POSITION, -1));
        }

        detail.appBar.setExpanded(false, false);
        // Collapsing the app bar without animation fades the root layout to alpha 0.
        assertTrue(AppStart.idleUntil(() -> detail.rootLayout.getAlpha() == 0f, 2000));
        detail.adTextView.performClick();
        // The dialog is added under the tag "show", the same tag ScreensTest looks up.
        assertTrue(AppStart.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("show") instanceof DialogFragmentShow, 2000));
    }

    /** The reader, with the next-chapter rule: next from the last chapter says there is none. */
    @Test
    public void readerScalesPagesAppendsChaptersUpToTheLastAndTogglesToolbar() throws Exception {
        // Cell 3 is the first section's second comic.
        ComicDetailActivity detail = openDetail(3); // 铁拳守望: chapters of 3, 4 and 2 pages
        row(detail.listView, 0).performClick();
        Intent open = AppStart.nextStarted(1000);
        // The failed first start is finished so the next start with the same intent gets a fresh
        // reader.
        offline(() -> AppStart.start(open)).finish(); // the first chapter can't load: the reader says so
        NewComicPreviewShowActivity reader = (NewComicPreviewShowActivity) AppStart.start(open);
        RecyclerView rv = reader.recyclerView;
        AppStart.idleUntil(() -> rv.getAdapter() != null, 5000);
        // The first chapter's 3 pages plus a footer row.
        assertEquals(3 + 1, rv.getAdapter().getItemCount());
        ImageView page = row(rv, 0).findViewById(R.id.iv_pic);
        assertTrue(AppStart.idleUntil(() -> page.getDrawable() != null, 5000));
        int width = reader.getResources().getDisplayMetrics().widthPixels;
        // Each page is scaled to the screen width, and its height follows the image ratio in
        // integer arithmetic.
        assertEquals(width, page.getLayoutParams().width);
        assertEquals(width * 3 / 2, page.getLayoutParams().height); // page.png is 100x150
        // A recycled page holder drops its earlier load, so a slower page can't land on it later.
        ComicPreviewShowAdapter pages = new ComicPreviewShowAdapter(reader, Arrays.asList(JsonParser.parse(
                "{\"imageurl\":\"http://img.comics.example/cover/101.png\"}", ComicPreviewBean.DataAllBean.DataBean.class),
                ((ComicPreviewShowAdapter) rv.getAdapter()).items.get(0)));
        // One holder bound first to position 0, the cover item, then to position 1, the reader's
        // first 100x150 page.
        RecyclerView.ViewHolder holder = pages.onCreateViewHolder(rv, 0);
        pages.onBindViewHolder(holder, 0);
        pages.onBindViewHolder(holder, 1);
        ImageView recycled = holder.itemView.findViewById(R.id.iv_pic);
        // The page's load sets the height to width * 3 / 2.
        assertTrue(AppStart.idleUntil(() -> recycled.getLayoutParams().height == width * 3 / 2, 3000));
        AppStart.idleUntil(() -> false, 2000); // time for the dropped load (cover.png, 60x80) to have come in
        // Had the cover load landed, the height would be width * 80 / 60, which is width * 4 / 3,
        // not width * 3 / 2.
        assertEquals(width * 3 / 2, recycled.getLayoutParams().height);
        TextView title = reader.findViewById(R.id.ac_title);
        assertEquals("第1话", title.getText().toString());

        footer(rv, R.id.tv_next).performClick(); // from the first chapter: no ad
        // The next chapter's 4 pages are appended before the footer: 3 + 4 + 1 = 8.
        assertTrue(AppStart.idleUntil(() -> rv.getAdapter().getItemCount() == 3 + 4 + 1, 5000));
        assertEquals("第2话", title.getText().toString());
        footer(rv, R.id.tv_next).performClick();
        // Moving on from the second chapter asks for a full-screen ad first.
        assertNotNull(Ad.fullScreenCallback);
        assertTrue(AppStart.idleUntil(() -> rv.getAdapter().getItemCount() == 3 + 4 + 2 + 1, 5000));
        assertEquals("第3话", title.getText().toString());
        footer(rv, R.id.tv_next).performClick();
        // From the last chapter a reward ad is asked for, and then the no-next-chapter toast
        // appears.
        assertNotNull(Ad.rewardCallback);
        assertTrue(AppStart.idleUntil(() -> "没有下一章了！".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // No pages are added: 3 + 4 + 2 + 1 = 10.
        assertEquals(10, rv.getAdapter().getItemCount());

        float start = reader.toolbar.getTranslationY();
        tap(rv);
        float first = reader.toolbar.getTranslationY();
        tap(rv);
        // Each tap toggles the toolbar between 0 and minus its height, whichever state it started
        // in; 0.5 px tolerance.
        assertEquals(start == 0 ? -reader.toolbar.getHeight() : 0f, first, 0.5f);
        assertEquals(first == 0 ? -reader.toolbar.getHeight() : 0f, reader.toolbar.getTranslationY(), 0.5f);

        footer(rv, R.id.tv_back).performClick();
        // The footer's back button finishes the reader.
        assertTrue(reader.isFinishing());
    }

    /** The old reader, started with the same extras as the new one (no screen starts it). */
    @Test
    public void oldReaderShowsChapterOfTotalAndPullsUpToTheLast() throws Exception {
        ComicDetailActivity detail = openDetail(3); // 铁拳守望: chapters of 3, 4 and 2 pages
        row(detail.listView, 0).performClick();
        // The same extras are retargeted to the old reader class.
        Intent intent = AppStart.nextStarted(1000).setClassName(detail, ComicPreviewShowActivity.class.getName());
        Activity reader = AppStart.start(intent);
        RecyclerView rv = reader.findViewById(R.id.rv_comic);
        AppStart.idleUntil(() -> rv.getAdapter() != null, 5000);
        // Position and total are separate views, read here as "1/3".
        assertEquals("1/3", text(reader, R.id.tv_pos) + "/" + text(reader, R.id.tv_total));
        assertEquals(3 + 1, rv.getAdapter().getItemCount());

        SmartRefreshLayout refresh = reader.findViewById(R.id.refreshLayout);
        // Chapter 2 fails, so the count stays at 3 + 1.
        assertEquals(3 + 1, (int) offline(() -> pullUp(refresh, rv))); // chapter 2 fails: the next pull asks again
        assertEquals(3 + 4 + 1, pullUp(refresh, rv));
        assertEquals("2/3", text(reader, R.id.tv_pos) + "/" + text(reader, R.id.tv_total));
        assertEquals("第2话", text(reader, R.id.ac_title));
        // The third chapter brings the count to 3 + 4 + 2 + 1 = 10.
        assertEquals(3 + 4 + 2 + 1, pullUp(refresh, rv));
        assertEquals("3", text(reader, R.id.tv_pos));
        // Past the last chapter a pull adds nothing.
        assertEquals(3 + 4 + 2 + 1, pullUp(refresh, rv));
        assertFalse(refresh.autoLoadMore());
    }

    static RecyclerView homeGrid() throws Exception {
        // The grid belongs to the activity that AppStart.launch returns; its adapter is set only
        // after the data arrives.
        RecyclerView grid = AppStart.launch().findViewById(R.id.rl_home);
        AppStart.idleUntil(() -> grid.getAdapter() != null, 5000);
        return grid;
    }

    static ComicDetailActivity openDetail(int cell) throws Exception {
        row(homeGrid(), cell).performClick();
        ComicDetailActivity detail = (ComicDetailActivity) AppStart.start(AppStart.nextStarted(1000));
        AppStart.idleUntil(() -> detail.listView.getAdapter() != null, 5000);
        while (shadowOf(detail).getNextStartedActivity() != null) ; // its permission request
        return detail;
    }

    /** The row at a position, once the list has scrolled to it and laid it out. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Polls for up to three seconds; if the holder never appears, the final lookup throws a
        // NullPointerException.
        AppStart.idleUntil(() -> {
            if (rv.findViewHolderForAdapterPosition(position) != null) return true;
            rv.scrollToPosition(position); // pages that came in meanwhile may have pushed it off
            return false;
        }, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static View footer(RecyclerView rv, int id) {
        // The footer is the last adapter position, so it moves as chapters are appended.
        return row(rv, rv.getAdapter().getItemCount() - 1).findViewById(id);
    }

    static String text(Object parent, int id) {
        // Accepts either an Activity or a View as the parent, and casts the result to TextView.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Glide has put the image it loaded into the view. */
    static boolean loaded(ImageView view) {
        // Glide keeps its request as a tag under this id on the view it loads into.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // isComplete is true only once the request has delivered its resource, not while running
        // or after failing.
        return request instanceof Request && ((Request) request).isComplete();
    }

    /** Runs a step while the API can't be reached (its proxy port is closed), and sees the failure told. */
    static <T> T offline(Callable<T> step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 picks a free port; closing the socket leaves nothing listening there, so proxied
        // connections are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // Pooled connections still reach the working proxy, so they are evicted and new calls must
        // go through the closed port.
        OkHttpUtils.client.connectionPool().evictAll();
        // Clears earlier toasts so only this step's failure toast can satisfy the wait.
        ShadowToast.reset();
        try {
            T result = step.call();
            // The step's result is returned only after the network-failure toast has appeared.
            assertTrue(AppStart.idleUntil(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 3000));
            return result;
        } finally {
            // Restores the proxy and evicts again even if the step or the wait threw.
            System.setProperty("http.proxyPort", port);
            OkHttpUtils.client.connectionPool().evictAll();
        }
    }

    /** Pulls the list up through the refresh layout, lets it load and settle; returns the rows. */
    static int pullUp(SmartRefreshLayout refresh, RecyclerView rv) {
        // Fails at once if the layout refuses to start a load, for example after the last page.
        assertTrue(refresh.autoLoadMore());
        AppStart.idleUntil(() -> {
            // Each poll advances the looper 50 ms so the load and its animations progress; the
            // wait ends when the state is None again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return refresh.getState() == RefreshState.None;
        }, 5000);
        return rv.getAdapter().getItemCount();
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Gives the toolbar's animation and any click delay 400 ms to finish before the next read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
