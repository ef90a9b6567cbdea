package com.app.flowlauncher.feeds

/**
 * A task of today's list, stored in SharedPreferencesHelper.todayTodoList.
 */
data class Todo(var text: String, var isDone: Boolean = false)
