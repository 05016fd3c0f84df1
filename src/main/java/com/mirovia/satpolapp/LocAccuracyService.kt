/*
 * Runs a foreground service that asks a location helper for high-accuracy updates while it is
 * started, and switches the helper to passive mode when the service is destroyed. onCreate starts
 * a background HandlerThread whose looper backs ServiceHandler. Each onStartCommand shows the
 * ongoing notification, then posts a message so the location request runs on that thread rather
 * than the main thread. onDestroy removes the notification, requests passive updates, stops all
 * requests through the helper and quits the looper. mServiceHandler and mServiceLooper are
 * lateinit, so onCreate must have run before the other callbacks touch them.
 */
package com.mirovia.satpolapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.widget.Toast

import androidx.core.app.NotificationCompat

import unnamed.LocationHelper
import unnamed.LocationParams

class LocAccuracyService : Service() {

    private lateinit var mServiceHandler: ServiceHandler
    /**
     * Channel id shared by the channel created on API 26+ and by the notification builder; if the
     * two differ, the notification would not be shown on those versions.
     */
    val notificationChannelId = "GPSH"
    /**
     * Passed to startForeground on every start, so a repeated start replaces the existing
     * notification instead of adding a second one.
     */
    val notificationId = 222

    /**
     * Every message triggers a new high-accuracy request, whatever its content; the arg1 set in
     * onStartCommand is not read here.
     */
    private inner class ServiceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            startHighAccuracyUpdates()
        }
    }

    lateinit var mServiceLooper: Looper

    /**
     * Daftarkan notifikasi berjalan
     * dan jalankan sebagai foreground notification.
     */
    private fun showForegroundNotification() {
        val notificationIntent = Intent(this, ToolsActivity::class.java)
        // Tapping the ongoing notification opens ToolsActivity.
        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val mNotificationManager = applicationContext
            .getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26; creating the same channel id again on each
        // start does not add a duplicate channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            val notificationChannel =
                NotificationChannel(notificationChannelId, "High Accuracy GPS", importance)
            notificationChannel.description = "Meningkatkan tingkat akurasi GPS"
            mNotificationManager.createNotificationChannel(notificationChannel)
        }

        val notification = NotificationCompat.Builder(this, notificationChannelId)
            .setContentTitle("GPS High Accuracy Mode")
            .setContentText("ON")
            .setSmallIcon(R.mipmap.logo)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()

        startForeground(notificationId, notification)
    }

    /**
     * Minta pembaruan lokasi melalui
     * pembuatan permintaan lokasi.
     */
    private fun startHighAccuracyUpdates() {
        // Each call builds a fresh client, sets high-accuracy params before starting it, and hands
        // it StartLocationListener, which discards every location it receives.
        val client = LocationHelper.get(applicationContext).build()
        client.setParams(LocationParams.HIGH_ACCURACY)
        client.start(StartLocationListener)
    }

    /**
     * Perintahkan agar Location tidak lagi
     * menyimak pembaruan!.
     */
    private fun stopHighAccuracyUpdates() {
        // Builds a client in passive mode with StopLocationListener, then tells a separately built
        // client to stop all requests.
        val client = LocationHelper.get(applicationContext).build()
        client.setParams(LocationParams.PASSIVE)
        client.start(StopLocationListener)
        LocationHelper.get(applicationContext).build().stopAll()
    }

    override fun onCreate() {
        // Start up the thread running the service with background priority.
        HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()

            // Get the HandlerThread's Looper and use it for our Handler
            mServiceLooper = looper
            mServiceHandler = ServiceHandler(mServiceLooper)
        }
    }

    override fun onDestroy() {
        Toast.makeText(this, "GPS High Accuracy Mode : OFF", Toast.LENGTH_SHORT).show()
        // true also removes the ongoing notification when the service leaves the foreground state.
        stopForeground(true)
        stopHighAccuracyUpdates()
        // Ends the HandlerThread; any messages still queued are dropped without running.
        mServiceLooper.quit()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Toast.makeText(this, "GPS High Accuracy Mode : ON", Toast.LENGTH_SHORT).show()
        showForegroundNotification()
        // Posting the message, instead of calling startHighAccuracyUpdates directly, makes the
        // request run on the background looper; startId is stored in arg1 but nothing reads it.
        mServiceHandler.obtainMessage().also { msg ->
            msg.arg1 = startId
            mServiceHandler.sendMessage(msg)
        }

        // Asks the system to recreate the service after it is killed, calling onStartCommand again
        // with a null intent.
        return START_STICKY
    }

    /**
     * Started-only service; it returns no binder, so clients cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

}
