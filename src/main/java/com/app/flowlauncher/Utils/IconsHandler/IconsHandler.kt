package com.app.flowlauncher.Utils.IconsHandler

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Process

import com.app.flowlauncher.Flow
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.Utils.UserHandle

import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The app-wide icon source: an activity's icon from the chosen icon pack, else the system's, drawn
 * in the chosen icon shape. Drawn icons are kept until refreshIconsCache.
 */
class IconsHandler(private val app: Flow) {

    private val packageManager = app.packageManager
    private val iconPackCache = IconPackCache()
    private val icons = ConcurrentHashMap<String, Bitmap>()
    private var shape = 0

    /** The icon pack in use, null for none ("default"). */
    var customIconPack: IconPackXML? = null
        private set

    init {
        loadSettings()
    }

    private fun loadSettings() {
        val sharedPreferencesHelper = SharedPreferencesHelper(app)
        shape = sharedPreferencesHelper.getIconShape()
        val selectedIconPack = sharedPreferencesHelper.selectedIconPack
        customIconPack = if (selectedIconPack == "default") null else iconPackCache.getIconPack(selectedIconPack)
        icons.clear()
    }

    /** Takes up a new icon pack or shape choice. */
    fun refreshIconsCache() {
        loadSettings()
        iconPackCache.clearCache(app)
    }

    /**
     * The icon of activity component for user, in the chosen shape. Throws
     * PackageManager.NameNotFoundException when the current user has no such activity.
     */
    fun getDrawableIconForPackage(packageName: String, user: UserHandle, component: ComponentName): Drawable? {
        val key = component.flattenToString() + "#" + user.serialNumber
        icons[key]?.let { return BitmapDrawable(app.resources, it) }
        val icon = customIconPack?.getIcon(component, packageManager) ?: systemIcon(user, component) ?: return null
        val bitmap = drawInShape(icon, shape, packageName)
        icons[key] = bitmap
        return BitmapDrawable(app.resources, bitmap)
    }

    private fun systemIcon(user: UserHandle, component: ComponentName): Drawable? {
        val handle = user.realHandle ?: Process.myUserHandle()
        if (handle == Process.myUserHandle()) return packageManager.getActivityIcon(component)
        // Another profile's apps come through LauncherApps, with the profile's badge.
        val launcherApps = app.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        return launcherApps.resolveActivity(Intent().setComponent(component), handle)?.getBadgedIcon(0)
    }

    /** packageName's own icon drawn in shape, or null when it is not installed. */
    fun getIconWithAShape(packageName: String, shape: Int): Drawable? = try {
        BitmapDrawable(app.resources, drawInShape(packageManager.getApplicationIcon(packageName), shape, packageName))
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** Installed icon packs, found by the intents launchers' icon packs answer, as (package, label). */
    fun getIconsPacks(): List<Pair<String, String>> {
        val packs = LinkedHashMap<String, String>()
        listOf(
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME"
        ).flatMap { packageManager.queryIntentActivities(Intent(it), 0) }.forEach {
            packs[it.activityInfo.packageName] = it.loadLabel(packageManager).toString()
        }
        return packs.toList()
    }

    private fun drawInShape(icon: Drawable, shape: Int, packageName: String): Bitmap {
        val size = ICON_SIZE
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.clipPath(shapePath(shape, size.toFloat(), packageName))
        if (icon is AdaptiveIconDrawable) {
            // Adaptive layers are 108dp around a 72dp visible area, a quarter of it on each side.
            val inset = size / 4
            listOf(icon.background, icon.foreground).forEach {
                it?.setBounds(-inset, -inset, size + inset, size + inset)
                it?.draw(canvas)
            }
        } else {
            icon.setBounds(0, 0, size, size)
            icon.draw(canvas)
        }
        return bitmap
    }

    /**
     * The outline of shape: 0 Rounded (a circle), 1 Squicircle, 2-4 Teardrop with its point top
     * left, top right or bottom left, 5 Teardrop pointing to a corner picked per app.
     */
    private fun shapePath(shape: Int, size: Float, packageName: String): Path {
        val path = Path()
        val radius = size / 2
        if (shape == 1) {
            // |x|^4 + |y|^4 = r^4
            for (i in 0 until 72) {
                val t = 2 * Math.PI * i / 72
                val x = radius + radius * (sign(cos(t)) * sqrt(abs(cos(t)))).toFloat()
                val y = radius + radius * (sign(sin(t)) * sqrt(abs(sin(t)))).toFloat()
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            path.close()
            return path
        }
        // Corners in Path's order: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
        val point = when (shape) {
            2 -> 0
            3 -> 1
            4 -> 3
            5 -> Math.floorMod(packageName.hashCode(), 4)
            else -> -1
        }
        val radii = FloatArray(8) { if (it / 2 == point) 0f else radius }
        path.addRoundRect(RectF(0f, 0f, size, size), radii, Path.Direction.CW)
        return path
    }

    companion object {
        private const val ICON_SIZE = 192
    }
}
