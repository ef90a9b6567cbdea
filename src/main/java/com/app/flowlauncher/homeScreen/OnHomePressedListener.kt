/*
 * HomeWatcher calls this once for each Home key press it detects.
 */
package com.app.flowlauncher.homeScreen

interface OnHomePressedListener {
    fun onHomePressed()
}
