// Stand-in for Firebase Analytics (not served by any registry here): events are written to the log only.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "event $name $params")
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics()
