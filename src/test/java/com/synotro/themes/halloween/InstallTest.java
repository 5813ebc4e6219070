/*
 * Drives the Install screen under Robolectric. One test checks that the download button raises a
 * dialog whose title, message and OK text come from the app's strings, and that OK opens the
 * launcher's store page. The other checks that the x button closes the screen.
 */
package com.synotro.themes.halloween;

import static com.synotro.themes.halloween.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

    @Test
    public void downloadOffersTheLauncherStorePage() {
        Install activity = Robolectric.buildActivity(Install.class).setup().get();
        activity.findViewById(R.id.download).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.popuptitle), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.popupcontent), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.popupok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store page is read only after idle(1) has run what the OK click posted to the main
        // looper.
        idle(1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.gau.go.launcherex", store.getDataString());
        // The intent names the store app's package, so it goes to that app and not to any other
        // handler of market links.
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void xClosesTheScreen() {
        Install activity = Robolectric.buildActivity(Install.class).setup().get();
        activity.findViewById(R.id.x).performClick();
        assertTrue(activity.isFinishing());
    }
}
