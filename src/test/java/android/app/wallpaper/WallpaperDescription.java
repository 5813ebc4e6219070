/*
 * Lets the host run: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which
 * android-all 15 lacks, so WallpaperManager could not be had without it. Nothing calls it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
