package com.app.flowlauncher.Utils

/** Told by HomeActivity each time its horizontal pager settles. */
interface HomeScreenEventListeners {
    fun onHomeFragmentScrolled()
}
