@file:JvmName("PreferenceFlows")

package com.app.flowlauncher

import android.content.SharedPreferences

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits read() when collection starts and again each time key changes in prefs. SharedPreferencesHelper
 * builds its observe flows with it, since Java cannot conveniently build a Flow.
 */
fun <T> observeKey(prefs: SharedPreferences, key: String, read: () -> T): Flow<T> = callbackFlow {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) trySend(read())
    }
    prefs.registerOnSharedPreferenceChangeListener(listener)
    trySend(read())
    awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
}
