/*
 * Runs under Robolectric with no assertions. It resolves the launcher from the manifest and clicks
 * three controls in turn. Any activity or service a click starts is built and printed, so the
 * output reads as a map of the app.
 */
package com.mirovia.satpolapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Starts the app from its launcher and prints each screen, and what each control opens or starts. */
@RunWith(RobolectricTestRunner::class)
class AppMain {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = show(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
        for (control in listOf(R.id.btnOpenScan, R.id.btnOpenNoAds, R.id.swHighAccuracy)) {
            launcher.findViewById<View>(control).performClick()
            // nextStartedActivity pops the intent, so each click's intent is read once. Intents
            // without a component are skipped, since show needs a class name.
            shadowOf(launcher).nextStartedActivity?.takeIf { it.component != null }?.let { show(it) }
            shadowOf(launcher).nextStartedService?.let {
                // A click only records the start intent, so the service is built and started by
                // hand to produce its toast.
                Robolectric.buildService(LocAccuracyService::class.java, it).create().startCommand(0, 1)
                println("Started ${it.component!!.shortClassName}: ${ShadowToast.getTextOfLatestToast()}")
            }
        }
    }

    private fun show(intent: Intent): Activity {
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        println("Screen of ${activityClass.simpleName}:")
        printTexts(activity.window.decorView)
        return activity
    }

    private fun printTexts(view: View) {
        // A hidden parent hides its whole subtree whatever the children's own visibility, so the
        // walk stops there.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
