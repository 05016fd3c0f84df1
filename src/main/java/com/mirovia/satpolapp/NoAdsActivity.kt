/*
 * Lets the user earn a time-limited ad-free pass by watching a rewarded video, and shows when the
 * current pass ends. The pass is kept in XPref as an encrypted JSON string. hasActiveNoAds
 * decrypts it with a key derived from the device; if the pass is still valid it shows the expiry
 * and hides the ad panel, and otherwise it clears the pass. When no pass is active, onResume
 * attaches the ad listener and the button handler, then loads an ad whose unit id comes from
 * Firebase Remote Config. A reward calls grantNoAdsAccess, which encrypts and stores a new pass. A
 * failed load or an early close starts a 15-second countdown on the button before the next load.
 */
package com.mirovia.satpolapp

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.mirovia.satpolapp.prefs.XPref
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_no_ads.*

import org.json.JSONObject

import unnamed.AdsData
import unnamed.DateFormatter
import unnamed.KeyUtils
import unnamed.Logger
import unnamed.MCrypt
import unnamed.PermissionUtils

class NoAdsActivity : AppCompatActivity() {
    /**
     * Supplies the rewarded ad unit id that loadRewardedAd reads.
     */
    lateinit var mFirebaseConfig: FirebaseRemoteConfig
    lateinit var mRewardedVideoAd: RewardedVideoAd
    lateinit var mPrefs: XPref

    /**
     * Returns true only when the stored pass decrypts, parses as AdsData that reports valid, and
     * has an expiry in epoch seconds still ahead of the clock. Every false path sets the label to
     * "-" and shows the ad panel. Every false path except the empty one also clears the stored
     * pass. It touches views, so it must run after setContentView.
     */
    fun hasActiveNoAds(): Boolean {
        val noAds = mPrefs.ads()

        if (noAds == "") {
            tvNoAdsPeriod.text = "-"
            raWrapper.visibility = View.VISIBLE
            return false
        }

        // Uses the same key derivation as grantNoAdsAccess; if the two drift apart, every stored
        // pass fails to decrypt and is cleared below.
        val masterPwd = KeyUtils.getMasterPassword(KeyUtils.getDeviceKey(applicationContext))
        val mcrypt = MCrypt(masterPwd)
        try {
            val decrypted = mcrypt.decrypt(noAds)
            val decryptedJSON = String(decrypted, Charsets.UTF_8)
            val theAds = AdsData(decryptedJSON)

            if (theAds.isValid()) {
                val adsValidUntil = theAds.getLong(getString(R.string.valid_until))
                // Both sides are in seconds: a clock of 5,000,000 ms gives 5,000 s, so a pass with
                // expiry 8,600 stays active for another 3,600 s.
                return if (System.currentTimeMillis() / 1000 < adsValidUntil) {
                    tvNoAdsPeriod.text = DateFormatter.format(adsValidUntil)
                    raWrapper.visibility = View.GONE
                    return true
                }
                else {
                    tvNoAdsPeriod.text = "-"
                    raWrapper.visibility = View.VISIBLE
                    mPrefs.setAds("")
                    false
                }
            }
            else {
                tvNoAdsPeriod.text = "-"
                raWrapper.visibility = View.VISIBLE
                mPrefs.setAds("")
                return false
            }
        }
        catch (e: Exception) {
            tvNoAdsPeriod.text = "-"
            raWrapper.visibility = View.VISIBLE
            mPrefs.setAds("")
            return false
        }
    }

    /**
     * Matched in onRequestPermissionsResult, so results for other request codes are ignored.
     */
    val permissionRequestCode = 2
    /**
     * Decides whether getDeviceImei reads the device identifier; it is set here in onCreate when
     * the permission is already held, or later from the permission result.
     */
    var phonePermissionGranted = false
    /**
     * Set once a reward is granted; onRewardedVideoAdClosed checks it to tell an early close from
     * a rewarded one.
     */
    var rewarded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_ads)

        // Load preference
        mPrefs = XPref(this)

        // Load Firebase Config
        mFirebaseConfig = FirebaseRemoteConfig.getInstance()

        // Check for permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Location is requested alongside phone state, but only the READ_PHONE_STATE result
            // feeds phonePermissionGranted.
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE),
                    permissionRequestCode
            )
        }
        else {
            phonePermissionGranted = true
        }

        // Load rewarded ad
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending countdown so that its onFinish cannot start a load while the activity is
        // paused; onResume loads again on return if no pass is active.
        if (countDownTimer != null) countDownTimer!!.cancel()
        mRewardedVideoAd.pause(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != permissionRequestCode) return

        phonePermissionGranted = !PermissionUtils.checkPermissionResult(permissions, grantResults, Manifest.permission.READ_PHONE_STATE)

        if (!phonePermissionGranted) {
            val deniedMessage = getString(R.string.permission_needed)
            Toast.makeText(this, deniedMessage, Toast.LENGTH_SHORT).show()
        }
        else {
            loadRewardedAd()
        }
    }

    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(this)

        // With an active pass, no listener, click handler or load is set up, and the ad panel
        // stays hidden.
        if (hasActiveNoAds()) return

        mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
            override fun onRewardedVideoAdLoaded() {
                // A countdown from an earlier failure may still be running; cancelling it stops
                // its onFinish from starting another load that would disable the ready button.
                countDownTimer?.cancel()
                btnShowAd.text = btnShowAd.context.getString(R.string.show_video)
                btnShowAd.isEnabled = true
            }

            override fun onRewardedVideoCompleted() = Unit

            override fun onRewardedVideoAdOpened() {}

            override fun onRewardedVideoStarted() {}

            override fun onRewardedVideoAdClosed() {
                if (!rewarded) {
                    Toast.makeText(this@NoAdsActivity, getString(R.string.ra_early_close), Toast.LENGTH_LONG).show()

                    // Tunggu 15 detik sebelum memuat ulang video
                    btnShowAd.isEnabled = false
                    // 15000 ms in total with 1000 ms ticks gives about fifteen label updates,
                    // after which onFinish calls loadRewardedAd.
                    countDownTimer = createCountdownTimer(15000, 1000).start()
                }
            }

            override fun onRewarded(rewardItem: RewardItem?) =
                    grantNoAdsAccess(rewardItem!!)

            override fun onRewardedVideoAdLeftApplication() {}

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                Toast.makeText(
                        this@NoAdsActivity,
                        "Belum ada video yang bisa dilihat saat ini, coba beberapa saat lagi",
                        Toast.LENGTH_SHORT
                ).show()

                // Tunggu 15 detik sebelum memuat ulang video
                countDownTimer = createCountdownTimer(15000, 1000).start()
            }
        }

        // Atur listener untuk menjalankan video
        btnShowAd.setOnClickListener {
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }
            else {
                loadRewardedAd()
                Toast.makeText(this, getString(R.string.ra_video_delay), Toast.LENGTH_SHORT).show()
            }
        }

        loadRewardedAd()
    }

    /**
     * Buat agar tombol btnShowAd
     * dinonaktifkan, tandai bahwa
     * video sedang disiapkan
     * lalu lakukan pengiriman
     * permintaan iklan kepada
     * server Google.
     */
    private fun loadRewardedAd() {
        // The button stays disabled until onRewardedVideoAdLoaded enables it again, or a countdown
        // ends and reloads.
        btnShowAd.text = btnShowAd.context.getString(R.string.preparing_video)
        btnShowAd.isEnabled = false

        // Buat permintaan iklan
        val request = AdRequest
                .Builder()
                .addTestDevice("1971BC9397DEB45E11892919079517E7")
                .addTestDevice("15963F7EFB4645FB18F9870A3DF41DCC")
                .build()

        // Kirim permintaan ke server Google
        mRewardedVideoAd.loadAd(
                mFirebaseConfig.getString("raCA"),
                request
        )
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    fun getDeviceImei(): String {
        // Returns "" when the flag is false or TelephonyManager yields null or refuses the read.
        // imei exists only from API 26.
        return if (phonePermissionGranted) {
            val tManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tManager.imei ?: ""
                }
                else {
                    @Suppress("DEPRECATION")
                    tManager.deviceId ?: ""
                }
            }
            catch (e: SecurityException) {
                ""
            }
        }
        else {
            ""
        }
    }

    /**
     * Builds a pass JSON with id, imei and validUntil, encrypts it with the device-derived key and
     * saves it. The expiry is reward.amount seconds from now, for example now 5,000 s plus an
     * amount of 3,600 gives 8,600. On any exception the error is only logged, nothing is stored
     * and rewarded stays false.
     */
    private fun grantNoAdsAccess(reward: RewardItem) {
        val masterPwd = KeyUtils.getMasterPassword(KeyUtils.getDeviceKey(applicationContext))
        val mcrypt = MCrypt(masterPwd)
        val validUntil = System.currentTimeMillis() / 1000 + reward.amount

        try {
            val newAds = JSONObject()
            newAds.put("id", getString(R.string.rewardedVideo))
            // Empty string when the permission flag is false or the read fails.
            newAds.put("imei", getDeviceImei())
            newAds.put("validUntil", validUntil)

            // MCrypt.encode turns the encrypted output into the string form that XPref stores and
            // that hasActiveNoAds later passes to decrypt.
            val encrypted = MCrypt.encode(mcrypt.encrypt(newAds.toString()))
            tvNoAdsPeriod.text = DateFormatter.format(validUntil)
            Toast.makeText(this, getString(R.string.got_noads_access), Toast.LENGTH_LONG).show()

            // Simpan ke prefs
            mPrefs.setAds(encrypted)

            // Centang rewarded
            rewarded = true

            // Sembunyikan bagian rewarded ad
            raWrapper.visibility = View.GONE
        }
        catch (e: Exception) {
            Logger.log(e.toString())
        }
    }

    /**
     * millisInFuture is the total duration and countDownInterval the tick interval, both in ms. The
     * button is disabled as soon as the timer is created.
     */
    private fun createCountdownTimer(millisInFuture: Long, countDownInterval: Long)
    = object: CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            btnShowAd.text = formatRemainingTime(millisUntilFinished)
        }

        override fun onFinish() {
            loadRewardedAd()
        }
    }.apply { btnShowAd.isEnabled = false }

    /**
     * toSeconds truncates, so 14,999 ms shows as 14.
     */
    fun formatRemainingTime(millis: Long): String {
        val remainingSecond = TimeUnit.MILLISECONDS.toSeconds(millis)
        return String.format(Locale.getDefault(), getString(R.string.time_format), remainingSecond)
    }

    /**
     * Null until a failed load or an early close starts a timer; onPause and
     * onRewardedVideoAdLoaded cancel it.
     */
    var countDownTimer: CountDownTimer? = null

}
