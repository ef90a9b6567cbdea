// Stand-in for Firebase (not served by any registry here): holds the application context for the other
// Firebase stand-ins. No Google service is contacted.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var instance: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp {
            val current = instance
            if (current != null && current.applicationContext === context.applicationContext) {
                return current
            }
            return FirebaseApp(context.applicationContext).also { instance = it }
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            instance ?: throw IllegalStateException("Default FirebaseApp is not initialized")
    }
}
