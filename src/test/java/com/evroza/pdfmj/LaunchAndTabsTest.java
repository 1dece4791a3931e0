/*
 * Checks the launcher path from SplashActivity to MainActivity, with and without a failing splash
 * ad, and the main screen's four tabs. The two splash tests share assertSplashLeadsToMain.
 * TTAdSdk.failNextLoads sets how many upcoming ad loads fail, and tearDown puts it back to 0 so
 * later tests get working loads. The tab test moves the ViewPager by tab clicks and by
 * setCurrentItem. After each move exactly one tab must be selected, and the pending interstitial
 * flags must end cleared.
 */
package com.evroza.pdfmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evroza.pdfmj.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConstants;
import unnamed.SpHelper;

/** The launch, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndTabsTest {

    @After
    public void tearDown() {
        // Sets the failing-load count back to 0 after every test.
        TTAdSdk.failNextLoads(0);
    }

    @Test
    public void launcherShowsSplashAdThenOpensMain() throws Exception {
        assertSplashLeadsToMain();
    }

    @Test
    public void splashAdThatFailsToLoadStillOpensMain() throws Exception {
        // One failing load covers the splash ad; the main screen must still follow.
        TTAdSdk.failNextLoads(1);
        assertSplashLeadsToMain();
    }

    private void assertSplashLeadsToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry, so this also proves
        // the launcher is SplashActivity.
        Activity splash = AppStart.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        // The default false means only a stored true passes.
        assertTrue(SpHelper.getInstance().getBoolean(AppConstants.KEY_SPLASH_SHOWN, false));
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // The splash starts the main screen within three seconds and finishes itself.
        Intent next = AppStart.nextStarted(3000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fourTabsSwitchByTapAndSwipeWithOneSelected() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        RelativeLayout[] tabs = {main.homePageLayout, main.wallpaperLayout, main.bookLayout, main.mineLayout};
        assertOnlySelected(main, tabs, 0);
        // Clicks run from the last tab down to the first, so every click changes the page.
        for (int i = 3; i >= 0; i--) {
            tabs[i].performClick();
            assertOnlySelected(main, tabs, i);
        }
        // Sets the mine and wallpaper flags by hand so the swipes below must clear them;
        // bookAdPending stays as the clicks left it.
        main.mineAdPending = main.wallpaperAdPending = true;
        for (int i = 1; i < 4; i++) {
            main.viewPager.setCurrentItem(i);
            assertOnlySelected(main, tabs, i);
        }
        // each tab's interstitial is asked for once, by whichever path reached it first
        assertFalse(main.wallpaperAdPending || main.bookAdPending || main.mineAdPending);
    }

    private void assertOnlySelected(MainActivity main, RelativeLayout[] tabs, int index) {
        // A never-true condition with no timeout, used only to let queued main-looper work run
        // before the selection is read.
        AppStart.idleUntil(() -> false, 0);
        assertEquals(index, main.viewPager.getCurrentItem());
        for (int i = 0; i < tabs.length; i++) {
            // The message names the tab index, so a failure shows which tab's state was wrong.
            assertEquals("tab " + i, i == index, tabs[i].isSelected());
        }
    }
}
