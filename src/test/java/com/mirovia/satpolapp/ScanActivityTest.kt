/*
 * Tests the scan screen, opened from the launcher with location and phone-state permissions
 * granted. A scan fills in maker, model, IMEI and root status, and each GPS fix shows its
 * coordinates and mock flag. Installed apps are checked against the watch list, and GoPartner's
 * label and version are shown. The banner follows pause and scan. Robolectric shadows supply the
 * build fields, IMEI, packages and fixes.
 */
package com.mirovia.satpolapp

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView

import com.google.android.gms.ads.AdView

import java.time.Duration

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<ScanActivity>
    private lateinit var activity: ScanActivity

    @Before
    fun openScanScreen() {
        // Granted before the screen is created, so permission checks during setup and scans
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        controller = openFromTools(R.id.btnOpenScan, ScanActivity::class.java).setup()
        activity = controller.get()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun scan() = activity.findViewById<View>(R.id.btnScan).performClick()

    /**
     * Installs a package at version 4.2 with the given label and flags; FLAG_SYSTEM marks it a
     * system app.
     */
    private fun install(packageName: String, label: String = packageName, flags: Int = 0) {
        val info = ApplicationInfo()
        info.packageName = packageName
        info.flags = flags
        info.nonLocalizedLabel = label
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.versionName = "4.2"
            it.applicationInfo = info
        })
    }

    /**
     * Sets both wall time and elapsed realtime to now, as a fresh fix has; isMock sets the flag
     * the screen reports.
     */
    private fun fix(latitude: Double, longitude: Double, mock: Boolean) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        isMock = mock
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun scanShowsDeviceImeiAndRootStatus() {
        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setModel("SM-A105F")
        ShadowBuild.setTags("release-keys")
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setImei("356938035643809")
        scan()
        // The maker is expected upper-cased: samsung shows as SAMSUNG.
        assertEquals("SAMSUNG", text(R.id.tvDeviceManufacture))
        assertEquals("SM-A105F", text(R.id.tvDeviceModel))
        assertEquals("356938035643809", text(R.id.tvIMEI))
        assertEquals(app.getString(R.string.undetected), text(R.id.tvRootStatus))

        // Only the tags change: release-keys gives undetected and test-keys detected, which
        // matches RootChecker's tag check.
        ShadowBuild.setTags("test-keys")
        scan()
        assertEquals(app.getString(R.string.detected), text(R.id.tvRootStatus))
    }

    @Test
    fun deniedPhoneStateShowsCannotReadImei() {
        // With phone state refused, the IMEI cannot be read and cannot_read_imei is shown.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setReadPhoneStatePermission(false)
        scan()
        assertEquals(app.getString(R.string.cannot_read_imei), text(R.id.tvIMEI))

        val asked = shadowOf(activity).lastRequestedPermission
        // The screen's last request is answered with its second permission denied, and a rescan
        // still cannot read the IMEI.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        scan()
        assertEquals(app.getString(R.string.cannot_read_imei), text(R.id.tvIMEI))
    }

    @Test
    fun eachFixShowsItsCoordinatesAndMockStatus() {
        scan()
        // Before any fix, the label reads detecting.
        assertEquals(app.getString(R.string.detecting), text(R.id.tvLocation))
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.simulateLocation(fix(-6.2, 106.8, mock = true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("-6.2, 106.8", text(R.id.tvLocation))
        assertEquals(app.getString(R.string.detected), text(R.id.tvMockStatus))

        // The clock moves one second, HIGH_ACCURACY's minTime, before the second fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        locationManager.simulateLocation(fix(-6.3, 106.9, mock = false))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("-6.3, 106.9", text(R.id.tvLocation))
        assertEquals(app.getString(R.string.undetected), text(R.id.tvMockStatus))

        scan()
        // A second scan leaves one listener, not two, and destroy removes it.
        assertEquals(1, locationManager.getLocationUpdateListeners().size)
        controller.destroy()
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty())
    }

    @Test
    fun installedAppsAreCheckedAgainstDefaultCachedOrMalformedWatchList() {
        scan()
        assertEquals(app.getString(R.string.undetected), text(R.id.tvForbiddenStatus))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvForbiddenNote).visibility)

        install("com.gojek.driver.bike", "GoPartner")
        install("com.topjohnwu.magisk", flags = ApplicationInfo.FLAG_SYSTEM)
        for (name in listOf("com.lexa.fakegps", "com.example.cheat", "com.example.other",
                "eu.chainfire.libsuperuser", "de.robv.android.xposed.installer", "com.mirovia.goinfo")) install(name)
        // Maps each cached fA value to the expected note. The empty value gives the default list's
        // match. The one-name array also reports libsuperuser. The list with an empty slot reports
        // only its first name. magisk is on the default list but installed as a system app, and it
        // never appears.
        val cached = mapOf(
            "" to "- com.lexa.fakegps\n",
            "[\"com.example.cheat\"]" to "- com.example.cheat\n- eu.chainfire.libsuperuser\n",
            "[\"com.example.cheat\",,\"com.example.other\"]" to "- com.example.cheat\n")
        for ((list, found) in cached) {
            app.getSharedPreferences("XPref", Context.MODE_PRIVATE).edit().putString("fA", list).commit()
            scan()
            // Built from the label and versionName given to install.
            assertEquals("GoPartner Ver.4.2", text(R.id.tvGobis))
            assertEquals(app.getString(R.string.detected), text(R.id.tvForbiddenStatus))
            // The cached value is the assertion message, naming the failing case.
            assertEquals(list, found, text(R.id.tvForbiddenNote))
        }
    }

    @Test
    fun bannerLoadsOnResumePausesOnPauseAndResumesOnScan() {
        val adView = activity.findViewById<AdView>(R.id.adView)
        // setup already resumed the activity once, so one load has happened.
        assertEquals(1, adView.loadCount)
        controller.pause()
        assertTrue(adView.isPaused)
        // A scan resumes a paused banner.
        scan()
        assertFalse(adView.isPaused)
    }
}
