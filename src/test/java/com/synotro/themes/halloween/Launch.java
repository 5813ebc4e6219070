/*
 * Runs as a test that captures one screen as an image. It looks up the manifest's MAIN/LAUNCHER
 * activities for one whose class name ends in the name given by the activity system property, and
 * starts it with the same intent a launcher sends. It then lets five seconds of the main looper
 * pass so that timed animations finish, and draws the window's decor view into a PNG under
 * target/. With no property set it draws MainActivity. A name that matches no launcher activity
 * fails with an AssertionError.
 */
package com.synotro.themes.halloween;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts a launcher activity as the launcher does and draws its window to a PNG under target/:
 * mvn -B test -Dtest=Launch -Dactivity=MainActivityWall
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent start = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Matching on "." plus the name keeps MainActivity from picking MainActivityWall,
            // which does not end in ".MainActivity". If several classes match, the last one wins.
            if (info.activityInfo.name.endsWith("." + name)) {
                start = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        if (start == null) {
            throw new AssertionError(name + " is no MAIN/LAUNCHER activity of the manifest");
        }
        Class<? extends Activity> type = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View window = activity.getWindow().getDecorView();
        // The bitmap takes its size from the layout that setup() and the idle produced. If that
        // layout left a zero width or height, createBitmap throws.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drew " + name + " to " + file);
    }
}
