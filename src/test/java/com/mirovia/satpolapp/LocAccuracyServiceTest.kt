/*
 * Drives LocAccuracyService through two start commands and a destroy. It checks the on and off
 * toasts and the foreground notification 222 on channel GPSH, which opens ToolsActivity. It checks
 * one GPS request at a 1000 ms interval. After destroy, the notification and listeners must be
 * gone and the service's looper thread must end.
 */
package com.mirovia.satpolapp

import android.app.NotificationManager
import android.location.LocationManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocAccuracyServiceTest {

    @Test
    fun startPostsNotificationAndRequestsHighAccuracyOnItsThread_stopEndsBoth() {
        val app = RuntimeEnvironment.getApplication()
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        val notificationManager = app.getSystemService(NotificationManager::class.java)
        val controller = Robolectric.buildService(LocAccuracyService::class.java).create().startCommand(0, 1)
        val service = controller.get()

        assertEquals("GPS High Accuracy Mode : ON", ShadowToast.getTextOfLatestToast())
        assertEquals(222, shadowOf(service).lastForegroundNotificationId)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("GPSH", notification.channelId)
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ToolsActivity::class.java.name, opens.component!!.className)

        // The request is only checked after the service's own looper has run, not the main one.
        shadowOf(service.mServiceLooper).idle()
        val request = locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).single()
        assertEquals(1000L, request.intervalMillis)

        // A second start command keeps one notification but adds a second listener, so repeated
        // starts are not merged.
        controller.startCommand(0, 2)
        shadowOf(service.mServiceLooper).idle()
        assertEquals(1, shadowOf(notificationManager).allNotifications.size)
        assertEquals(2, locationManager.getLocationUpdateListeners().size)

        controller.destroy()
        assertEquals("GPS High Accuracy Mode : OFF", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty())
        // Waits up to one second for the looper thread to finish before checking its state.
        service.mServiceLooper.thread.join(1000)
        assertEquals(Thread.State.TERMINATED, service.mServiceLooper.thread.state)
    }
}
