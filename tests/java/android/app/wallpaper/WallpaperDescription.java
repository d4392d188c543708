package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35 lacks; without it
 * anything that touches WallpaperManager dies with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
