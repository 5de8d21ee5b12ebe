/*
 * Host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class
 * in a method signature, and the SDK 35 android-all jar lacks it, so the shadow cannot load without
 * it. Nothing uses it.
 */
package android.app.wallpaper;

/**
 * Only the name has to resolve for the shadow to load, so the class needs no members.
 */
public final class WallpaperDescription {
}
