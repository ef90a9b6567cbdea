/*
 * Keeps one IconPackXML per package name behind soft references, so packs are reused across
 * lookups but can be reclaimed under memory pressure and are recreated on the next getIconPack
 * call.
 */
package com.app.flowlauncher.Utils.IconsHandler

import com.app.flowlauncher.Flow

import java.lang.ref.SoftReference

class IconPackCache {
    private val mCache = SoftReferenceCache<String, IconPackXML>()

    fun clearCache(app: Flow) {
        // After clearing, the handler's current custom pack is put back so it is not recreated on
        // its next lookup.
        mCache.evictAll()
        app.iconsHandler?.customIconPack?.apply {
            packPackageName?.let { mCache.put(it, this) }
        }
    }

    fun getIconPack(packageName: String): IconPackXML {
        var pack = mCache[packageName]
        if (pack == null) {
            pack = IconPackXML(packageName)
            mCache.put(packageName, pack)
        }
        return pack
    }

    class SoftReferenceCache<K, V> {
        private val mCache = HashMap<K, SoftReference<V>>()

        fun evictAll() {
            mCache.clear()
        }

        operator fun get(key: K): V? {
            val ref = mCache[key]
            val result = ref?.get()
            // A missing key and a collected value both return null; the stale entry is removed so
            // the map does not keep empty references.
            if (result == null) {
                // Drop entries whose value was collected
                mCache.remove(key)
            }
            return result
        }

        fun put(key: K, value: V) {
            mCache[key] = SoftReference(value)
        }
    }
}
