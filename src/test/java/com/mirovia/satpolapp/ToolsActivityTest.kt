/*
 * Checks that the manifest's launcher is ToolsActivity and that each control sends the expected
 * explicit intent. The buttons start ScanActivity and NoAdsActivity, and the switch starts
 * LocAccuracyService when checked and stops it when unchecked.
 */
package com.mirovia.satpolapp

import android.widget.Button
import android.widget.Switch

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolsActivityTest {

    @Test
    fun launcherOpensScanAndNoAdsAndTurnsHighAccuracyOnAndOff() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(ToolsActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(ToolsActivity::class.java, launch).setup().get()
        val shadow = shadowOf(activity)
        activity.findViewById<Button>(R.id.btnOpenScan).performClick()
        // nextStartedActivity removes the intent it returns, so the next check sees only the NoAds
        // click.
        assertEquals(ScanActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        activity.findViewById<Button>(R.id.btnOpenNoAds).performClick()
        assertEquals(NoAdsActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        val highAccuracy = activity.findViewById<Switch>(R.id.swHighAccuracy)
        // Setting isChecked in code fires the change listener just as a tap would, so no click is
        // needed.
        highAccuracy.isChecked = true
        assertEquals(LocAccuracyService::class.java.name, shadow.nextStartedService.component!!.className)
        highAccuracy.isChecked = false
        assertEquals(LocAccuracyService::class.java.name, shadow.nextStoppedService.component!!.className)
    }
}
