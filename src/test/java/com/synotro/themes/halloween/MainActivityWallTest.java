/*
 * Tests the wallpaper landing screen in the same way, reusing MainActivityTest's helpers. It
 * covers the logo's reveal of the set-wallpaper, more-apps and rate buttons, the one-time rate
 * reminder, and where each button leads. Online, the more-apps click waits for the ad to close.
 * Offline, and also when the network returns after an offline start, each button must open its
 * target at once and only once.
 */
package com.synotro.themes.halloween;

import static com.synotro.themes.halloween.MainActivityTest.idle;
import static com.synotro.themes.halloween.MainActivityTest.offline;
import static com.synotro.themes.halloween.MainActivityTest.startShowingTheButtonsOnceTheLogoFills;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.synotro.themes.halloween.rate.NotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWallTest {

    final Application app = RuntimeEnvironment.getApplication();

    MainActivityWall start() {
        return Robolectric.buildActivity(MainActivityWall.class).setup().get();
    }

    @Test
    public void startShowsTheButtonsOnceTheLogoFills() {
        MainActivityWall activity = startShowingTheButtonsOnceTheLogoFills(MainActivityWall.class,
                R.id.set_wall, R.id.more_apps, R.id.rate);
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.background)).getLastLoadDataWithBaseURL().data
                .contains("wallpaper1.jpg"));
    }

    @Test
    public void firstStartSetsTheRateReminder() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        start();
        assertTrue(app.getSharedPreferences("Template", 0).getBoolean("reminder", false));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The trigger must lie within five seconds of now plus thirty seconds. This is a looser
        // bound than the main screen's test uses, because the clock is not read before start.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 30000) < 5000);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Cancel, then start again: the reminder flag written by the first start must keep a
        // second alarm from being scheduled.
        am.cancel(alarm.operation);
        start();
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void moreAppsOnlineOpensThePublisherWhenTheAdCloses() {
        // The ad's close is posted to the main looper, so the publisher search opens only after
        // idle(1).
        start().findViewById(R.id.more_apps).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1);
        assertEquals("market://search?q=pub:Sample Publisher", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Taps each button and checks that it opens its target once, at once. */
    void eachButtonOpensItsTargetOnceAtOnce(MainActivityWall activity) {
        activity.findViewById(R.id.more_apps).performClick();
        assertEquals("market://search?q=pub:Sample Publisher", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.findViewById(R.id.set_wall).performClick();
        assertEquals(SetWallpaper.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + MainActivityWall.APP_NAME, shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachButtonOfflineOpensItsTargetOnceAtOnce() {
        offline();
        eachButtonOpensItsTargetOnceAtOnce(start());
    }

    @Test
    public void eachButtonOnlineAfterAnOfflineStartOpensItsTargetAtOnce() {
        // Saves the default active network so that it can be restored once the offline start is
        // done.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        MainActivityWall activity = start();
        // The network comes back only after the screen has started, yet each button must still
        // open its target at once and only once.
        shadowOf(cm).setActiveNetworkInfo(network);
        eachButtonOpensItsTargetOnceAtOnce(activity);
    }
}
