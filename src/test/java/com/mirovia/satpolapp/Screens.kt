package com.mirovia.satpolapp

import android.app.Activity
import android.widget.Button

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Clicks a control of the launcher screen and builds, uncreated, the activity that it starts. */
fun <T : Activity> openFromTools(buttonId: Int, activityClass: Class<T>): ActivityController<T> {
    val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup().get()
    tools.findViewById<Button>(buttonId).performClick()
    return Robolectric.buildActivity(activityClass, shadowOf(tools).nextStartedActivity)
}
