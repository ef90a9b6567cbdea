package com.app.flowlauncher.allApps

/** A drawer category: priority orders the chips, -1 leaves it out; icon is a drawable or -1. */
data class AppCategoryModel(val name: String, val priority: Int, val icon: Int)
