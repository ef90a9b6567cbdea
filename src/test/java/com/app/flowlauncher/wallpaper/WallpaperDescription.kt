// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 type in a method signature, so on SDK 35 the
// shadow cannot be loaded and WallpaperManager fails to initialise. This empty class of the same name lets it load.
package android.app.wallpaper

class WallpaperDescription
