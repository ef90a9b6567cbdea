/*
 * Robolectric tests of the app search screen for a returning user. Before each test the installed
 * apps are written into the launcher's cache with AllAppsProvider, Notes is marked hidden, and
 * then SearchAppsActivity is started. Typing goes through the search field one character at a
 * time. Results are read as the visible texts of the laid-out rows.
 */
package com.app.flowlauncher.allApps

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.app.flowlauncher.AppInfoModel
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.TestSupport.app
import com.app.flowlauncher.TestSupport.settle
import com.app.flowlauncher.Utils.UserHandle
import com.app.flowlauncher.homeScreen.AppOptionsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** App search, as opened from the drawer's search row, over the apps the launcher has cached. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class SearchAppsActivityTest {
    private lateinit var search: Activity
    private val results get() = search.findViewById<RecyclerView>(R.id.apps_list_recycler)

    @Before
    fun openSearch() {
        TestSupport.returningUser()
        TestSupport.installPhoneApps()
        // Runs before the activity starts, because the search lists the cached apps rather than
        // querying the package manager.
        AllAppsProvider(app.packageManager, app).retrieveAndSaveAllApps()
        // Only activityInfoPackageName is set on this entry, yet Notes is expected to be missing
        // from every list.
        SharedPreferencesHelper(app).setHiddenApps(listOf(AppInfoModel().apply {
            activityInfoPackageName = "com.example.notes"
            userHandle = UserHandle()
        }))
        search = Robolectric.buildActivity(SearchAppsActivity::class.java).setup().get()
        settle()
    }

    private fun type(text: String) {
        val field = search.findViewById<EditText>(R.id.search_bar)
        // Clearing first makes each call a fresh query rather than text appended to the last one.
        field.setText("")
        // Appending one character at a time fires a text change per keystroke, as typing would.
        text.forEach { field.append(it.toString()) }
        settle()
    }

    /**
     * Joins every visible text of each row; a search row is expected to show only its label.
     */
    private fun shown() = (0 until results.childCount).flatMap { TestSupport.visibleTexts(results.getChildAt(it)) }

    private fun row(label: String) =
        (0 until results.childCount).map { results.getChildAt(it) }.first { TestSupport.visibleTexts(it).contains(label) }

    @Test
    fun typingNarrowsTheAppsAndARowOpensOrShowsOptions() {
        assertEquals(listOf("Clock", "Launcher", "Maps", "Music"), shown())
        type("ma")
        // "ma" leaves only Maps among Clock, Launcher, Maps and Music.
        assertEquals(listOf("Maps"), shown())

        row("Maps").performClick()
        assertEquals("com.example.maps.MainActivity", shadowOf(search).nextStartedActivity.component?.className)

        row("Maps").performLongClick()
        settle()
        // The long press opens AppOptionsDialog under this tag in the activity's own fragment
        // manager; its view is expected to show the app's name.
        val options = (search as SearchAppsActivity).supportFragmentManager.findFragmentByTag("appOptionsDialog")
        assertTrue(TestSupport.visibleTexts((options as AppOptionsDialog).requireView()).contains("Maps"))
    }

    @Test
    fun noMatchShowsNothingAndAnEmptyQueryShowsEveryAppAgain() {
        type("zq")
        assertEquals(emptyList<String>(), shown())
        // An empty query brings back all four unhidden apps in the same order as at start.
        type("")
        assertEquals(listOf("Clock", "Launcher", "Maps", "Music"), shown())
    }
}
