package com.app.flowlauncher.homeScreen

/** The favourites list's first visible position before (prevState) and after (currentState) a gesture. */
data class IntValueCycleDataClass(var currentState: Int, var prevState: Int)
