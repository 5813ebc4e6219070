/*
 * Tests the main landing screen under Robolectric. It covers the logo's delayed reveal of the
 * buttons, the consent dialog that returns until OK, the one-time rate reminder and its
 * notification, and where the apply-theme, more-apps and rate buttons lead with and without
 * network and launcher. Its static helpers idle, offline and
 * startShowingTheButtonsOnceTheLogoFills are shared with the other screen tests. Online clicks
 * open their target only after idle, because the ad's close reaches the listener through a post to
 * the main looper.
 */
package com.synotro.themes.halloween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.synotro.themes.halloween.rate.NotificationReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The launcher package that apply-theme looks for. Installing a package under this name
     * switches the test onto the launcher path.
     */
    static final String LAUNCHER = "com.gau.go.launcherex";

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock on by the given seconds and runs everything posted within that
     * span, such as the logo's delayed fill and the ad's close.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * With no active network the app sees no connection. The button tests use this to reach the
     * path that opens targets at once.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the screen as setup() does, checking its buttons before and after the logo plays. */
    static <T extends Activity> T startShowingTheButtonsOnceTheLogoFills(Class<T> type, int... buttons) {
        // Drives the lifecycle up to resume but stops short of visible. This lets the buttons be
        // checked at alpha 0 before the logo plays.
        ActivityController<T> controller = Robolectric.buildActivity(type).create().start().postCreate(null).resume();
        for (int id : buttons) {
            assertEquals(0f, controller.get().findViewById(id).getAlpha(), 0f);
        }
        // Only after visible() and topActivityResumed does the screen reach the state setup()
        // gives. Four seconds outlast the logo's 1.5 s trace plus its 1 s fill, after which every
        // listed button must be fully opaque.
        controller.visible().topActivityResumed(true);
        idle(4);
        for (int id : buttons) {
            assertEquals(1f, controller.get().findViewById(id).getAlpha(), 0f);
        }
        return controller.get();
    }

    @Test
    public void startShowsTheButtonsOnceTheLogoFills() {
        MainActivity activity = startShowingTheButtonsOnceTheLogoFills(MainActivity.class,
                R.id.apply_theme, R.id.more_apps, R.id.rate);
        // The background is a WebView fed HTML through loadDataWithBaseURL. The check reads that
        // HTML for the expected image name and does not render it.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.background)).getLastLoadDataWithBaseURL().data
                .contains("background_ins.jpg"));
    }

    @Test
    public void consentShowsOnEachStartUntilOk() {
        start();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Index 0 of getCompoundDrawables is the left drawable, so the OK button must carry an
        // icon on that side.
        assertNotNull(consent.getButton(DialogInterface.BUTTON_POSITIVE).getCompoundDrawables()[0]);

        // The neutral button opens the privacy policy page, read from the application once idle(1)
        // has run what the click posted.
        consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(1);
        assertEquals("http://www.examplestudio.example/#!privacypolicy/c1t44",
                shadowOf(app).getNextStartedActivity().getDataString());
        // A second start without OK must raise a new dialog object, so consent is asked on every
        // start until accepted.
        start();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, again);

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // OK stores isFirstRun as false in localPreferences. The next start then shows no dialog,
        // so the latest dialog stays the same object.
        assertFalse(app.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));
        start();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstStartSetsOneRateReminderThatPostsTheStorePage() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Reading the clock before start bounds the trigger: it must fall between before plus
        // 30000 ms and now plus 30000 ms, that is thirty seconds after the first start.
        long before = System.currentTimeMillis();
        start();
        // The reminder flag in the Template preferences records that the alarm has been set.
        assertTrue(app.getSharedPreferences("Template", 0).getBoolean("reminder", false));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30000);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());

        // Cancelling and starting again shows that the stored flag keeps a second start from
        // scheduling another alarm.
        am.cancel(alarm.operation);
        start();
        assertNull(shadowOf(am).getNextScheduledAlarm());

        // Sending the saved PendingIntent delivers the broadcast to NotificationReceiver once the
        // looper idles. Its notification must then open this app's store page.
        alarm.operation.send();
        idle(1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("market://details?id=com.synotro.themes.halloween",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void applyThemeWithoutTheLauncherOpensInstallAfterTheAd() {
        MainActivity activity = start();
        activity.findViewById(R.id.apply_theme).performClick();
        // Online by default, so the click shows the ad first. With no launcher installed, the
        // Install screen opens only when the ad's close runs during idle(1).
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1);
        assertEquals(Install.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyThemeWithTheLauncherSendsTheThemeAndOpensTheLauncher() {
        // Registers the launcher package plus a MAIN/LAUNCHER activity in it, so the app finds
        // both the launcher and its entry point. Going offline makes the click act at once, with
        // no ad in between.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        shadowOf(app.getPackageManager()).installPackage(launcher);
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        offline();

        MainActivity activity = start();
        activity.findViewById(R.id.apply_theme).performClick();

        // The theme goes out as a broadcast with action ACTION_MYTHEME, type 1 and this app's
        // package, after which the launcher's activity starts and this screen finishes.
        Intent theme = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MainActivity.ACTION_MYTHEME, theme.getAction());
        assertEquals(1, theme.getIntExtra("type", 0));
        assertEquals(MainActivity.APP_NAME, theme.getStringExtra("pkgname"));
        assertEquals(home, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
        // A single broadcast and no second started activity show that the click sent and opened
        // each thing exactly once.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void moreAppsAndRateOfflineOpenTheStoreOnceAtOnce() {
        // Offline, each button opens the store directly. Getting null on a second read of the next
        // started activity proves each click starts exactly one activity.
        offline();
        MainActivity activity = start();
        activity.findViewById(R.id.more_apps).performClick();
        assertEquals("market://search?q=pub:Example Studio", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + MainActivity.APP_NAME, shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateOnlineOpensTheStorePageWhenTheAdCloses() {
        // Online, the rate click waits for the ad: nothing starts until idle(1) runs the posted
        // close.
        start().findViewById(R.id.rate).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1);
        assertEquals("market://details?id=" + MainActivity.APP_NAME, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
