// Stand-in for Firebase Remote Config (not served by any registry here): fetch settings. The stand-in fetches
// from a local file on every call, so the interval has no effect.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
