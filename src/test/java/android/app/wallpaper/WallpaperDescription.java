package android.app.wallpaper;

/** Test-only: an SDK 36 class named by Robolectric's WallpaperManager shadow, absent from SDK 35. */
public final class WallpaperDescription {
}
