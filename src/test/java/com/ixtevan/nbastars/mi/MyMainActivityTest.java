/*
 * Robolectric tests that drive MyMainActivity against the stub SDKs. Each test first clears the
 * shared MiCommplatform login and starts the activity, then runs the main looper 4 s of fake time
 * so the delayed ad setup happens. It then calls the activity's public methods as the game would
 * and checks toasts, Unity log lines, recorded intents and ad placeholders. The stub labels each
 * placeholder with its AdType name, so placeholders are found by that text.
 */
package com.ixtevan.nbastars.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {
    @Before
    public void setUp() {
        // The SDK stand-in is one per process: start each test logged out, as a new process would.
        MiCommplatform.getInstance().onMainActivityDestory();
        // Granted before any activity is built, so every test starts with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The paused main looper
     * then advances 4 s, so posts delayed by up to that long have run. The controller is returned
     * so a test can later destroy the activity.
     */
    private static ActivityController<MyMainActivity> start() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        // The ads come once the SDK has had its 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller;
    }

    /**
     * Runs only what is already due on the main looper, without moving the clock; callers use it
     * after calls whose results are posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * findViewsWithText matches case-insensitively on a substring of each TextView's text,
     * searched from the decor view down.
     */
    private static ArrayList<View> placeholders(Activity activity, String adType) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, adType, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** The one ad placeholder of that type in the activity's window. */
    private static View placeholder(Activity activity, String adType) {
        // Fails the test on zero or several matches, so a duplicate ad view shows up as a failure.
        ArrayList<View> found = placeholders(activity, adType);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void startLogsInOnceUntilTheSdkIsReleased() {
        ActivityController<MyMainActivity> first = start();
        assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());

        start();
        // The stub still holds the first login, so it answers -18006, which the activity shows as
        // demo_islogin.
        assertEquals(string(R.string.demo_islogin), ShadowToast.getTextOfLatestToast());

        // The stub clears its account only in onMainActivityDestory, so a fresh login here
        // requires the activity's destroy to call it.
        first.pause().stop().destroy();
        start();
        assertEquals(string(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameVerificationSucceedsAfterLogin() {
        start();
        // The stub verifies only while an account is held, so this toast also shows that
        // verification runs after the login.
        assertTrue(ShadowToast.showedToast("实名认证成功"));
    }

    @Test
    public void bannerShowsAtTheBottomUntilHidden() {
        // The start waits the 4 s for the SDK on the looper, without holding the UI thread.
        MyMainActivity activity = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        // No banner before the 4 s pass, so the ad setup is posted with a delay rather than done
        // in onCreate.
        assertTrue(placeholders(activity, "AD_BANNER").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View banner = placeholder(activity, "AD_BANNER");
        // The gravity sits on the placeholder's parent, so the banner is wrapped in a child of a
        // FrameLayout anchored bottom-centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams()).gravity);

        activity.HideBanner();
        assertEquals(null, banner.getParent());
    }

    @Test
    public void interstitialShowsAndFinishesWhenDismissed() {
        MyMainActivity activity = start().get();
        activity.ShowInterstitial();

        // Robolectric records the started intent without launching it, so the test builds the
        // interstitial activity from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerticalInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        VerticalInterstitialActivity interstitial =
                Robolectric.buildActivity(VerticalInterstitialActivity.class, intent).setup().get();
        // A click on the stub placeholder runs onAdClick, recycle and then onAdDismissed, and the
        // last of these finishes the activity.
        placeholder(interstitial, "AD_INTERSTITIAL").performClick();
        assertTrue(interstitial.isFinishing());
    }

    @Test
    public void rewardVideoRewardsTheCallerOrFallsBackToAnInterstitial() throws InterruptedException {
        MyMainActivity activity = start().get();
        activity.ShowRewardVideo("Player", "OnReward", "50");
        idle();
        assertTrue(ShadowToast.showedToast("发放奖励..."));
        // Index 0 is the first Unity log line: gameObject, method and parameter, joined by
        // slashes.
        assertEquals("UnitySendMessage Player/OnReward/50", ShadowLog.getLogsForTag("Unity").get(0).msg);

        // No video is loaded yet, and the game calls from its own thread, which has no looper.
        MyMainActivity second = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Creating a Handler or showing a toast without a looper throws on this thread; any such
        // exception lands in crash instead of killing the run.
        Thread game = new Thread(() -> second.ShowRewardVideo("Player", "OnReward", "50"));
        game.setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        game.start();
        game.join();
        assertNull(crash.get());
        idle();
        // The toast and the interstitial appear only after idle, so the activity hands the
        // fallback to the main looper.
        assertEquals("视频不可用，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(VerticalInterstitialActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The worker is ready again after idle, so a new load was asked for and its posted
        // completion has run.
        assertTrue(second.mVideoAdWorker.isReady());
    }

    @Test
    public void floatAdShowsAtLeftCentre() {
        MyMainActivity activity = start().get();
        activity.ShowFloatAD();
        View floatAd = placeholder(activity, "AD_FLOAT_AD");
        // The stub copies FloatAd.gravity into the placeholder's params, so this checks what the
        // activity passed to FloatAd.setGravity.
        assertEquals(Gravity.LEFT | Gravity.CENTER, ((FrameLayout.LayoutParams) floatAd.getLayoutParams()).gravity);
    }

    @Test
    public void paymentResultCodesGiveTheirToasts() {
        MyMainActivity activity = start().get();
        activity.doPay("gold_100", 2);
        idle();
        // The stub's default answer is -18003, so this first payment shows the failure toast.
        assertEquals(string(R.string.demo_payment_failed), ShadowToast.getTextOfLatestToast());

        // Each row pairs a code the stub will answer with the string the activity should toast;
        // -18004 and -12 both give the cancel text.
        int[][] codes = {
                {0, R.string.demo_payment_success},
                {-18004, R.string.demo_payment_cancel},
                {-12, R.string.demo_payment_cancel},
                {-18005, R.string.demo_already_purchased},
                {-102, R.string.demo_payment_please_login},
                {-18006, R.string.demo_islogin},
                {-18003, R.string.demo_payment_failed},
        };
        for (int[] code : codes) {
            MiCommplatform.getInstance().setPayResult(code[0]);
            activity.doPay("gold_100", 1);
            idle();
            assertEquals("code " + code[0], string(code[1]), ShadowToast.getTextOfLatestToast());
        }

        // A code that the handler does not map shows nothing.
        int shown = ShadowToast.shownToastCount();
        MiCommplatform.getInstance().setPayResult(-1);
        activity.doPay("gold_100", 1);
        idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void backExitsThroughTheSdkAndOtherKeysPassOn() {
        MyMainActivity activity = start().get();
        int pid = android.os.Process.myPid();
        // Keys other than back return false, so the system gets them, and the process stays alive.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(ShadowProcess.wasKilled(pid));

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The stub's miAppExit answers 10001 at once; the activity then kills its own process,
        // which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(pid));
    }
}
