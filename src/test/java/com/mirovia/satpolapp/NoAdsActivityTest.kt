/*
 * Covers the no-ads grant cycle. A rewarded view stores a grant that MCrypt encrypts under this
 * device's password, and the end date appears. A grant that is expired, incomplete, foreign or
 * empty is cleared and an ad is loaded. Load failures and early closes disable the button for a
 * fifteen-second countdown. The phone-state result decides whether the IMEI can be read.
 * rewardNextShow and failNextLoad are set on mRewardedVideoAd before the click or load they
 * affect.
 */
package com.mirovia.satpolapp

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View

import com.mirovia.satpolapp.prefs.XPref

import java.time.Duration

import kotlinx.android.synthetic.main.activity_no_ads.*

import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import unnamed.DateFormatter
import unnamed.KeyUtils
import unnamed.MCrypt

@RunWith(RobolectricTestRunner::class)
class NoAdsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open() = openFromTools(R.id.btnOpenNoAds, NoAdsActivity::class.java)

    /**
     * idleFor moves this looper's clock, so the countdown's delayed posts run without real
     * waiting.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Encrypts a grant the same way a stored one is encrypted, but under any device key, so a
     * grant for another device can be made.
     */
    private fun encryptWith(deviceKey: String, grant: JSONObject) =
        MCrypt.encode(MCrypt(KeyUtils.getMasterPassword(deviceKey)).encrypt(grant.toString()))

    /**
     * Holds all three keys that AdsData.isValid requires, so removing one makes the grant invalid.
     */
    private fun grant(validUntil: Long) = JSONObject().put("id", "rewardedVideo").put("imei", "").put("validUntil", validUntil)

    @Test
    fun rewardStoresGrantForThisDeviceAndScreenShowsItActive() {
        val activity = open().setup().get()
        activity.mRewardedVideoAd.rewardNextShow(86400)
        // Taken before the click, in epoch seconds. The stored end is then 86400 seconds later, or
        // 86401 if the second ticks over during the click.
        val before = System.currentTimeMillis() / 1000
        activity.btnShowAd.performClick()

        val stored = XPref(app).ads()
        // Decrypting with the password built from this device's key shows that the grant was
        // encrypted for this device.
        val myKey = MCrypt(KeyUtils.getMasterPassword(KeyUtils.getDeviceKey(app)))
        val grant = JSONObject(String(myKey.decrypt(stored), Charsets.UTF_8))
        val validUntil = grant.getLong("validUntil")
        assertTrue(validUntil - before in 86400..86401)
        assertEquals(app.getString(R.string.rewardedVideo), grant.getString("id"))
        assertEquals(app.getString(R.string.got_noads_access), ShadowToast.getTextOfLatestToast())
        assertEquals(DateFormatter.format(validUntil), activity.tvNoAdsPeriod.text)
        assertEquals(View.GONE, activity.raWrapper.visibility)

        // A fresh activity reads the same grant back from preferences, so the active state
        // survives reopening.
        val reopened = open().setup().get()
        assertEquals(DateFormatter.format(validUntil), reopened.tvNoAdsPeriod.text)
        assertEquals(View.GONE, reopened.raWrapper.visibility)
    }

    @Test
    fun noneExpiredInvalidOrForeignGrantShowsDashAndLoadsAnAd() {
        val now = System.currentTimeMillis() / 1000
        val myKey = KeyUtils.getDeviceKey(app)
        // Expired by one second, missing id, encrypted for another device, and empty.
        val grants = listOf(
            encryptWith(myKey, grant(now - 1)),
            encryptWith(myKey, grant(now + 1000).apply { remove("id") }),
            encryptWith("another device", grant(now + 1000)),
            ""
        )
        for (stored in grants) {
            XPref(app).setAds(stored)
            val activity = open().setup().get()
            // The stored string is the assertion message, naming which case failed.
            assertEquals(stored, "-", activity.tvNoAdsPeriod.text)
            assertEquals(View.VISIBLE, activity.raWrapper.visibility)
            // Each rejected grant is wiped from preferences.
            assertEquals("", XPref(app).ads())
            assertEquals(app.getString(R.string.show_video), activity.btnShowAd.text)
        }
    }

    @Test
    fun earlyCloseAndFailedLoadCountDownFifteenSecondsBeforeReloading() {
        val controller = open().create()
        val activity = controller.get()
        activity.mRewardedVideoAd.failNextLoad(3)
        controller.start().resume().visible()
        assertEquals("Belum ada video yang bisa dilihat saat ini, coba beberapa saat lagi",
            ShadowToast.getTextOfLatestToast())
        // Compared through the activity's own formatRemainingTime, so the label format is not
        // fixed here.
        assertEquals(activity.formatRemainingTime(14000), activity.btnShowAd.text)
        assertFalse(activity.btnShowAd.isEnabled)
        // Fifteen seconds of looper time end the countdown and restore the show label.
        looper.idleFor(Duration.ofSeconds(15))
        assertEquals(app.getString(R.string.show_video), activity.btnShowAd.text)

        // No reward is set, so the click counts as an early close. The same countdown starts
        // again, with the button disabled.
        activity.btnShowAd.performClick()
        assertEquals(app.getString(R.string.ra_early_close), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.btnShowAd.isEnabled)
        looper.idleFor(Duration.ofSeconds(5))
        // After 5 of 15 seconds, 10000 ms remain.
        assertEquals(activity.formatRemainingTime(10000), activity.btnShowAd.text)
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(app.getString(R.string.show_video), activity.btnShowAd.text)
        assertTrue(activity.btnShowAd.isEnabled)
    }

    @Test
    fun phoneGrantLoadsAdAndLetsImeiBeRead_denialShowsPermissionNeeded() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // getDeviceImei should return this only while the shadow allows phone state.
        telephony.setImei("356938035643809")
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        val granted = PackageManager.PERMISSION_GRANTED
        val denied = PackageManager.PERMISSION_DENIED

        val refused = open().setup().get()
        assertTrue(Manifest.permission.READ_PHONE_STATE in shadowOf(refused).lastRequestedPermission.requestedPermissions)
        telephony.setReadPhoneStatePermission(false)
        // Location is granted and phone state denied; index 1 of the result carries the denial.
        refused.onRequestPermissionsResult(refused.permissionRequestCode, permissions, intArrayOf(granted, denied))
        assertEquals(app.getString(R.string.permission_needed), ShadowToast.getTextOfLatestToast())
        assertEquals("", refused.getDeviceImei())

        val allowed = open().setup().get()
        telephony.setReadPhoneStatePermission(true)
        // With both granted, loading starts. preparing_video shows until the main looper runs the
        // load.
        allowed.onRequestPermissionsResult(allowed.permissionRequestCode, permissions, intArrayOf(granted, granted))
        assertEquals(app.getString(R.string.preparing_video), allowed.btnShowAd.text)
        looper.idle()
        assertEquals(app.getString(R.string.show_video), allowed.btnShowAd.text)
        assertEquals("356938035643809", allowed.getDeviceImei())

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals("356938035643809", open().setup().get().getDeviceImei())

        // Phone-state access is withdrawn before the reward, yet a grant is still stored.
        telephony.setReadPhoneStatePermission(false)
        allowed.mRewardedVideoAd.rewardNextShow(60)
        allowed.btnShowAd.performClick()
        assertNotEquals("", XPref(app).ads())
    }
}
