/*
 * Exercises the task widget on the feeds page through its add/edit dialog. Every change is checked
 * against today's stored task list. writeTask fills the dialog's text field and taps Save, so it
 * covers both new tasks and edits.
 */
package com.app.flowlauncher.feeds

import android.view.View
import android.widget.EditText
import com.app.flowlauncher.R
import com.app.flowlauncher.SharedPreferencesHelper
import com.app.flowlauncher.TestSupport
import com.app.flowlauncher.feeds.FeedsUi.dialog
import com.app.flowlauncher.feeds.FeedsUi.find
import com.app.flowlauncher.feeds.FeedsUi.idle
import com.app.flowlauncher.feeds.FeedsUi.tap
import com.app.flowlauncher.widgets.WidgetModel
import com.app.flowlauncher.widgets.WidgetsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class TasksWidgetTest {
    private val prefs = SharedPreferencesHelper(TestSupport.app)

    private fun writeTask(text: String) {
        dialog().findViewById<EditText>(R.id.notes_edit_text).setText(text)
        tap(dialog(), "Save")
    }

    /** Tasks: add, first-use hint, tick, long-press edit and swipe away, all kept for today. */
    @Test
    fun addTickEditAndSwipeAwayTasks() {
        TestSupport.returningUser()
        // Only the task widget is saved, so the page starts with its empty state.
        prefs.saveSelectedAppWidgetsList(listOf(WidgetModel(WidgetsService.TODO_WIDGET_ID)))
        val page = FeedsUi.openFeeds().get().window.decorView
        assertNotNull(find(page, "No tasks for today"))

        tap(page, "+ Add")
        writeTask("Buy milk")
        assertNotNull(find(page, "Buy milk"))
        val hint = "Tap a task to tick it, long press to edit, swipe to delete"
        assertNotNull(find(page, hint))
        // After 5000 ms of app time the first-use hint is expected to have been dismissed and the
        // shown flag stored.
        idle(5000)
        assertNull(find(page, hint))
        assertTrue(prefs.todoFtuxShown)

        tap(page, "Buy milk")
        assertEquals(listOf(Todo("Buy milk", true)), prefs.todayTodoList)

        tap(page, "Buy milk", long = true)
        assertEquals("Buy milk", dialog().findViewById<EditText>(R.id.notes_edit_text).text.toString())
        // Saving an edit replaces the text but keeps the tick.
        writeTask("Buy oat milk")
        tap(page, "+ Add")
        writeTask("Call mum")
        assertEquals(listOf(Todo("Buy oat milk", true), Todo("Call mum")), prefs.todayTodoList)

        val list = page.findViewById<View>(R.id.todo_list_recycler)
        // A 600 px leftward drag on the row swipes the task away and removes it from storage.
        FeedsUi.drag(list, find(page, "Call mum")!!, -600f, 0f)
        assertEquals(listOf(Todo("Buy oat milk", true)), prefs.todayTodoList)
        assertNull(find(page, "Call mum"))
        assertNotNull(find(page, "Buy oat milk"))
    }
}
