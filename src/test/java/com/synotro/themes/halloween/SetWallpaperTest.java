/*
 * Walks the wallpaper path end to end while offline. The set button of the wallpaper landing
 * screen must open SetWallpaper, and the captured intent is then used to build that screen. After
 * five seconds the gallery is shown, the logo and protection layers are gone and the apply button
 * sits at half alpha. Picking the third item loads wallpaper3 into the preview, and applying sets
 * that drawable as the wallpaper, shows the wallpMSG toast and closes the screen.
 */
package com.synotro.themes.halloween;

import static com.synotro.themes.halloween.MainActivityTest.idle;
import static com.synotro.themes.halloween.MainActivityTest.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperTest {

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void choosesAndSetsTheThirdWallpaper() {
        offline();
        Robolectric.buildActivity(MainActivityWall.class).setup().get().findViewById(R.id.set_wall).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SetWallpaper.class.getName(), opened.getComponent().getClassName());

        // Building the screen from the captured intent starts it exactly as the landing screen
        // asked.
        SetWallpaper activity = Robolectric.buildActivity(SetWallpaper.class, opened).setup().get();
        idle(5);
        Gallery gallery = activity.findViewById(R.id.Gallery01);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logo_relative_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bgprotection).getVisibility());
        assertEquals(0.5f, activity.findViewById(R.id.apply_wallpaper).getAlpha(), 0f);

        // Index 2 is the third item. The selection and the click both use it, so the clicked
        // position matches the selected view.
        gallery.setSelection(2);
        gallery.performItemClick(gallery.getSelectedView(), 2, 2);
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.background1)).getLastLoadDataWithBaseURL().data
                .contains("wallpaper3.jpg"));

        activity.findViewById(R.id.apply_wallpaper).performClick();
        // The wallpaper is checked by resource id, so applying must set it from
        // R.drawable.wallpaper3, the image the preview showed.
        assertTrue(WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.wallpaper3));
        assertEquals(app.getString(R.string.wallpMSG), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
