// Empty stand-in: Robolectric 4.18.1's wallpaper shadow names this class, which android-all 35
// lacks, so any use of WallpaperManager would fail on NoClassDefFoundError without it.
package android.app.wallpaper;

public class WallpaperDescription {
}
