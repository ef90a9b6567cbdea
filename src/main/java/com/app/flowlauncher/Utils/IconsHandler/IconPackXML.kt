/*
 * Looks up an icon pack's replacement drawable for a launcher activity. The first getIcon call
 * loads the pack's resources and parses its appfilter into a map from component strings to
 * drawable names, and later calls reuse that map. getIcon is synchronized, so concurrent first
 * calls cannot both load.
 */
package com.app.flowlauncher.Utils.IconsHandler

import android.content.ComponentName
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.Xml

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.xmlpull.v1.XmlPullParser

/**
 * One installed icon pack: its appfilter.xml (an xml resource or an asset) maps launcher
 * activities to drawables of the pack. It is read on first use.
 */
class IconPackXML(packageName: String) {

    val packPackageName: String? = packageName

    private var drawableNames: Map<String, String>? = null
    private var packResources: Resources? = null

    /** The pack's drawable for component, or null when the pack has none. */
    @Synchronized
    fun getIcon(component: ComponentName, packageManager: PackageManager): Drawable? {
        val packageName = packPackageName ?: return null
        if (drawableNames == null) load(packageName, packageManager)
        // Keys have flattenToString's "package/class" form, the same form the parser produces by
        // stripping the ComponentInfo{...} wrapper.
        val drawableName = drawableNames?.get(component.flattenToString()) ?: return null
        val resources = packResources ?: return null
        val id = resources.getIdentifier(drawableName, "drawable", packageName)
        // getIdentifier returns 0 when the pack has no drawable of that name.
        return if (id == 0) null else resources.getDrawable(id, null)
    }

    private fun load(packageName: String, packageManager: PackageManager) {
        val names = HashMap<String, String>()
        try {
            val resources = packageManager.getResourcesForApplication(packageName)
            packResources = resources
            val id = resources.getIdentifier("appfilter", "xml", packageName)
            // An xml resource named appfilter is used when there is one; otherwise the pack's
            // appfilter.xml asset is parsed.
            val parser = if (id != 0) {
                resources.getXml(id)
            } else {
                Xml.newPullParser().apply { setInput(resources.assets.open("appfilter.xml"), null) }
            }
            // <item component="ComponentInfo{package/activity}" drawable="name"/>
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG || parser.name != "item") continue
                val component = parser.getAttributeValue(null, "component") ?: continue
                val drawable = parser.getAttributeValue(null, "drawable") ?: continue
                // When an item repeats a component, the later item replaces the earlier one.
                names[component.removePrefix("ComponentInfo{").removeSuffix("}")] = drawable
            }
        } catch (e: Exception) {
            // A failure such as a missing pack, no appfilter or bad XML is reported, and the
            // entries read so far are kept.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // Set even after a failure, so loading is never repeated; getIcon then finds only the
        // entries parsed before the error, or none.
        drawableNames = names
    }
}
