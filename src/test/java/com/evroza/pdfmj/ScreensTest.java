/*
 * Tests the book web tab, the Mine tab, CustomerActivity, the unlock dialog's ad chain and the
 * permission flow. Each test runs on a freshly launched MainActivity or on an activity started by
 * intent. WebView behaviour is read through ShadowWebView: the last loaded URL and headers, the
 * WebViewClient's URL decisions, the key listener found by reflection and the JavaScript interface
 * named "demo". Ad and permission outcomes are read back from SpHelper preferences and
 * MainActivity fields. The shared ad reset runs before each test.
 */
package com.evroza.pdfmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.evroza.pdfmj.activity.CustomerActivity;
import com.evroza.pdfmj.dialog.DialogFragmentShow;
import com.evroza.pdfmj.fragment.BookWebFragment;
import com.evroza.pdfmj.utils.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.AppConstants;
import unnamed.SpHelper;

/** The book web and Mine tabs, the question screen, the unlock dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAds() {
        AdsAndWidgetsTest.resetAds();
    }

    @Test
    public void bookWebTabLoadsItsPageAndHandsAppLinksOut() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        main.bookLayout.performClick();
        // Idling lets the fragment create its view and WebView before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((BookWebFragment) main.fragments.get(2)).webView;
        ShadowWebView shadow = shadowOf(web);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://link.zhangwen.cn/link?code=763913", shadow.getLastLoadedUrl());
        // The first page is loaded with a Referer header among its extra headers.
        assertEquals("http://www.baidu.com", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        // Clears earlier starts so each check below sees only the intent its URL caused.
        shadowOf(app).clearNextStartedActivities();
        WebViewClient client = shadow.getWebViewClient();
        // A non-web scheme is handed to the system as an ACTION_VIEW intent, and the client
        // reports it handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/scan"));
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://dl/scan", out.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@comics.example"));
        assertEquals("mailto:help@comics.example", shadowOf(app).getNextStartedActivity().getDataString());
        // With this set, Robolectric throws ActivityNotFoundException when nothing resolves an
        // intent, and the client answers false.
        shadowOf(app).checkActivities(true); // no app takes tel:// here: the view keeps it
        assertFalse(client.shouldOverrideUrlLoading(web, "tel://10086"));
        // A web link is loaded in the view itself: handled, but no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://link.zhangwen.cn/book/2"));
        assertEquals("https://link.zhangwen.cn/book/2", shadow.getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Robolectric's WebView has no engine to pass keys on: call the view's key listener as it would
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        // The same DOWN event is reused for both history states.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadow.setCanGoBack(true);
        // With history, a back key press goes back and is consumed.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        // A key release is not consumed.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadow.setCanGoBack(false);
        // Without history the key is left for the activity, so the back count below stays at 1.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());

        // Script calls the bridge on a thread of its own.
        BookWebFragment.JsBridge bridge = (BookWebFragment.JsBridge) shadow.getJavascriptInterface("demo");
        Thread script = new Thread(() -> bridge.showToast("来自页面"));
        script.start();
        // join makes sure the call has returned; its toast is posted to the main looper, and idle
        // runs it.
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        // The bridge call also makes the view run a script call on the page.
        assertEquals("javascript:init('abc')", shadow.getLastLoadedUrl());
    }

    @Test
    public void mineTabOpensTheQuestionScreen() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        main.mineLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment 3 is the Mine tab; its customer entry opens the question screen.
        main.fragments.get(3).getView().findViewById(R.id.tv_customer).performClick();
        assertEquals(CustomerActivity.class.getName(), AppStart.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void questionIsRefusedWhenEmptyElseSentAndClosedAfterTheRewardAd() throws Exception {
        Intent intent = new Intent(app, CustomerActivity.class);
        CustomerActivity screen = (CustomerActivity) AppStart.start(intent);
        screen.findViewById(R.id.tv_question).performClick();
        // An empty question is refused with a toast and the screen stays open.
        assertEquals("提交的问题为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_question)).setText("什么时候更新？");
        screen.findViewById(R.id.tv_question).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The screen stays open right after the success toast and closes within two seconds, once
        // the reward ad path has run.
        assertFalse(screen.isFinishing());
        assertTrue(AppStart.idleUntil(screen::isFinishing, 2000));
        // showedToast searches every toast shown, since the latest one may be a different text.
        assertTrue(ShadowToast.showedToast("因版权限制，观看视频解锁vip！"));

        // A second screen, started from the same intent, checks the back button alone.
        CustomerActivity other = (CustomerActivity) AppStart.start(intent);
        other.findViewById(R.id.rl_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void screenInFrontOpensTheUnlockDialogWhoseAdChainTurnsAdsOff() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // A second MainActivity is set up and paused. Twenty seconds of looper time let the
        // dialog's timer fire, and only the activity in front shows the dialog.
        ActivityController<MainActivity> paused = Robolectric.buildActivity(MainActivity.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(paused.get().getSupportFragmentManager().findFragmentByTag("show"));
        DialogFragmentShow dialog = (DialogFragmentShow) main.getSupportFragmentManager().findFragmentByTag("show");
        // The dialog is not cancelable, so back down and up leave it showing.
        assertFalse(dialog.isCancelable());
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.getDialog().isShowing());

        // reward, full-screen, reward ... each close shows the next; the tenth close stores ads off
        dialog.startButton.performClick();
        // The default true means the wait passes only when false has been stored.
        assertTrue(AppStart.idleUntil(() -> !SpHelper.getInstance().getBoolean(AppConstants.AD_ENABLED, true), 5000));
        // Ten ad closes lead to the stored ads-off value.
        assertEquals(10, main.counter);
        MainActivity later = (MainActivity) AppStart.start(new Intent(app, MainActivity.class));
        // With ads off stored, a new MainActivity does not queue message 111 on its handler.
        assertFalse(later.handler.hasMessages(111));
    }

    @Test
    public void screensAskForPermissionsUntilAllAreGranted() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        // The assertions check only the grant results; the names are passed through as they are.
        String[] asked = {"w", "l", "p"};
        int g = PackageManager.PERMISSION_GRANTED;
        // One denial among three results stores false; the default true means the read proves a
        // stored value.
        permissionFragment(main).onRequestPermissionsResult(999, asked, new int[]{g, PackageManager.PERMISSION_DENIED, g});
        assertFalse(SpHelper.getInstance().getBoolean(AppConstants.PERMISSION_GRANTED, true));

        Intent intent = new Intent(app, MainActivity.class);
        // All three granted stores true.
        permissionFragment(AppStart.start(intent)).onRequestPermissionsResult(999, asked, new int[]{g, g, g});
        assertTrue(SpHelper.getInstance().getBoolean(AppConstants.PERMISSION_GRANTED, false));
        // Once the grant is stored, a new start adds no permission fragment.
        assertNull(((MainActivity) AppStart.start(intent)).getSupportFragmentManager().findFragmentByTag("PermissionFragment"));
    }

    private static PermissionUtils.PermissionFragment permissionFragment(android.app.Activity activity) {
        PermissionUtils.PermissionFragment fragment = (PermissionUtils.PermissionFragment)
                ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("PermissionFragment");
        // The helper fails if the fragment was not added.
        assertNotNull(fragment);
        return fragment;
    }
}
