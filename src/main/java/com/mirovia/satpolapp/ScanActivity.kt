/*
 * Runs an on-demand device check and shows the results in text views. The scan button calls
 * runScan, which gets the installed packages, starts a location listener, and shows manufacturer,
 * model, IMEI and root status. It then compares user-installed packages against a watched list
 * taken from preferences or a default set. Location and phone-state permissions are requested in
 * onCreate, and the phone-state answer is kept in imeiDenied for showImei to read later. The ad
 * manager built in onCreate is resumed and loaded in onResume and paused in onPause.
 */
package com.mirovia.satpolapp

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mirovia.satpolapp.prefs.XPref
import com.google.android.gms.ads.AdView
import com.joanzapata.iconify.widget.IconTextView
import org.json.JSONArray
import java.util.Locale
import unnamed.AdManager
import unnamed.DefaultPackages
import unnamed.LocationCallback
import unnamed.LocationHelper
import unnamed.PermissionUtils
import unnamed.RootChecker

class ScanActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate. getWatchedPackages reads the cached package list from it, so a scan
     * can only run after onCreate.
     */
    lateinit var prefs: XPref
    lateinit var adManager: AdManager

    override fun onPause() {
        super.onPause()
        adManager.pause(findViewById<AdView>(R.id.adView))
    }

    /**
     * Holds the helper started by the latest showLocation call, so a new scan or onDestroy can
     * stop it. It is null until the first scan.
     */
    private var lastLocationClient: LocationHelper? = null

    override fun onDestroy() {
        super.onDestroy()
        lastLocationClient?.stop()
    }

    private val permissionRequestCode = 1
    private val fallbackRequestCode = 2

    /**
     * Stays false until the permission result arrives. A scan run before the user answers still
     * tries to read the IMEI and falls back on the SecurityException catch in showImei.
     */
    private var imeiDenied = false

    /**
     * Only results for permissionRequestCode are handled; results for any other request code are
     * ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Check permissions and set imeiDenied
        if (requestCode == permissionRequestCode) {
            // Fine location result is checked but not stored
            PermissionUtils.check(permissions, grantResults, "android.permission.ACCESS_FINE_LOCATION")
            // READ_PHONE_STATE is optional
            imeiDenied = !PermissionUtils.check(permissions, grantResults, "android.permission.READ_PHONE_STATE")
        }
    }

    override fun onResume() {
        super.onResume()

        // Load Ad
        adManager.resume()
        adManager.loadAd(findViewById<AdView>(R.id.adView))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        // Initialize Preferensi
        prefs = XPref(applicationContext)

        // Initialize AdManager and Banner
        adManager = AdManager(applicationContext, findViewById<AdView>(R.id.adView))


        // Set scan button on click listener
        findViewById<IconTextView>(R.id.btnScan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                runScan()
            }
        });

        // Request permission
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE

            ), permissionRequestCode
        )

    }
     /**
      * Resolves the user-visible label of an installed app, used when building the gobis lines.
      */
     fun getAppLabel(info: ApplicationInfo): String {
        return packageManager.getApplicationLabel(info).toString()
    }

    /**
     * Get packages to watch from preferences
     *
     * @return ArrayList<String>
     */
    fun getWatchedPackages(): ArrayList<String> {

        // Initialize ArrayList<String> packages
        var packages = ArrayList<String>()

        // Load Cached List
        val fetchedPackages = prefs.fetchedPackages

        // Cached list doesnt exist
        if (fetchedPackages == "") {
            // An empty cached string means the default list is used on its own, and the fixed
            // entries in the else branch are not added.
            packages.addAll(DefaultPackages.packages());
        } else {
            // The cache must be a JSON array. For example, ["a.b","c.d"] gives two entries plus
            // the five fixed ones, seven in all. If parsing or reading fails, the catch keeps only
            // the entries read before the failure and skips the fixed ones.
            try {
                // Parse the list as JSONArray
                val packages_json_array = JSONArray(fetchedPackages)
                // Create array list
                for (i in 0 until packages_json_array.length()) {
                    packages.add(packages_json_array.getString(i));
                }

                // Add fixed packages
                packages.add("eu.chainfire.libsuperuser")
                packages.add("de.robv.android.xposed.installer")
                packages.add("com.mirovia.goinfo")
                packages.add("com.mirovia.satpolapp")

                packages.add("com.mirovia.surveyor")

            } catch (e: Exception) {
                // Malformed list: keep the packages parsed so far
            }
        }


        return packages
    }

    fun getInstalledPackageInfos(): ArrayList<PackageInfo>? {
        // Initialize PackageInfo
        var packages: ArrayList<PackageInfo>? = null

        // Fetch Installed Packages
        try {
            // Flag 0 asks for basic PackageInfo data only (package name, version name,
            // applicationInfo). The result is copied into an ArrayList to match the return type.
            packages = ArrayList(
                packageManager.
                getInstalledPackages(
                    0
                )
            )
        } catch (e: Exception) {
            // Any failure gives null instead of an exception, and runScan then skips the
            // installed-app check.
            packages = null
        }

        return packages

    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun showImei() {
        // Fetch IMEI number
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // This is true only when the user declined READ_PHONE_STATE in the dialog requested by
        // onCreate.
        if (imeiDenied) {
            findViewById<TextView>(R.id.tvIMEI).text = getString(R.string.cannot_read_imei)
        } else {
            // For compatibility issues with Android Oreo

            val imei = try {
                // API 26 and later use the imei property and older releases use deviceId. A
                // SecurityException from either call shows the same cannot-read message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.imei
                } else {
                    telephonyManager.deviceId
                }
            } catch (e: SecurityException) {
                getString(R.string.cannot_read_imei)
            }

            findViewById<TextView>(R.id.tvIMEI).text = imei
        }
    }

    fun showLocation() {

        findViewById<TextView>(R.id.tvLocation).text = getString(R.string.detecting)
        // The previous helper is stopped first, so repeated scans don't leave several listeners
        // writing to the same views.
        lastLocationClient?.stop()
        val locationClient  = LocationHelper.get(applicationContext).build()
        lastLocationClient = locationClient
        locationClient.start()
        locationClient.setCallback(object : LocationCallback{
            override fun onLocationChanged(loc: Location) {
                // Coordinates are shown as "latitude, longitude"; for example, -6.2 and 106.8
                // display as "-6.2, 106.8".
                val locString = "${loc.latitude}, ${loc.longitude}"

                findViewById<TextView>(R.id.tvLocation).text = locString

                // isFromMockProvider exists only from API 18, so older devices get a fixed message
                // instead of a detection result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if(loc.isFromMockProvider)
                    {
                        findViewById<TextView>(R.id.tvMockStatus).text = getString(R.string.detected)
                    }
                    else
                    {
                        findViewById<TextView>(R.id.tvMockStatus).text = getString(R.string.undetected)
                    }

                } else {
                    findViewById<TextView>(R.id.tvMockStatus).text = "Perlu versi android lebih tinggi"
                }
            }
        })
    }

    fun showDeviceInfo() {
        // The manufacturer is uppercased with the default locale; the model is shown as reported.
        findViewById<TextView>(R.id.tvDeviceManufacture).text = Build.MANUFACTURER.uppercase(Locale.getDefault())
        findViewById<TextView>(R.id.tvDeviceModel).text = Build.MODEL
    }
    fun showRootStatus() {
        // The boolean from RootChecker maps straight to the shared detected/undetected strings
        // that the mock and forbidden checks also use.
        if (RootChecker.isRooted()) {
            findViewById<TextView>(R.id.tvRootStatus).text = getString(R.string.detected)
        }else {
            findViewById<TextView>(R.id.tvRootStatus).text = getString(R.string.undetected)
        }
    }
    /**
     * Everything except location runs synchronously on the calling thread. The button is disabled
     * and re-enabled inside this one call, and only the location views update later through the
     * callback.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun runScan() {
        // Start AdManager
        adManager.resume()

        // Set scan button to disabled
        findViewById<IconTextView>(R.id.btnScan).isEnabled = false


        // Fetch installed packages
        val packageInfos = getInstalledPackageInfos()

        // Show Location
        showLocation()
        // Show Device Info
        showDeviceInfo()
        // Show IMEI
        showImei()
        // Show Root status
        showRootStatus()
        // Check Installed Apps
        when(packageInfos) {
            // A null package list leaves the gobis and forbidden-app views showing whatever the
            // previous scan wrote.
            null -> {
            }
            else -> {
                checkInstalledApps(packageInfos)
            }
        }


        // Set scan button to enabled
        findViewById<IconTextView>(R.id.btnScan).isEnabled = true


    }

    /**
     * Reads the watched list once, then checks each user-installed package against it. Matches are
     * collected into two strings that are written to the views at the end.
     */
    fun checkInstalledApps(packageInfos: ArrayList<PackageInfo>){
        // Set watch packages
        val watchedPackages = getWatchedPackages()
        // Collects one line per installed package matching the two hard-coded names checked below.
        var gobis = ""
        var forbiddenPackagesDetected = ""
        // Starts true and becomes false on the first watched match. It decides which branch
        // updates the views.
        var forbiddenPackageNotDetected = true

        // Check forbidden packages
        for (pi in packageInfos) {
            // Only check if it is user app
            if((pi.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0)
            {


                // Check Gobis
                if (pi.packageName == "com.gojek.driver.bike" || pi.packageName == "com.gojek.driver.car"){
                    // Each match adds a line of label and version, for example "Label Ver.1.2",
                    // and the trailing newline is trimmed before display.
                    gobis += "${getAppLabel(pi.applicationInfo)} Ver.${pi.versionName}\n"

                }

                // Check Forbidden Apps
                for (i in watchedPackages.indices) {

                    // These four package names are never reported, even though getWatchedPackages
                    // adds three of them as fixed entries.
                    if (pi.packageName != "com.mirovia.satpolapp"
                        && pi.packageName != "com.mirovia.goinfo"
                        && pi.packageName != "com.mirovia.surveyor"
                        && pi.packageName != "de.robv.android.xposed.installer") {
                        // A package listed twice in the watched list produces two identical "-
                        // package" lines.
                        if (watchedPackages[i] == pi.packageName) {
                            // Detect forbidden apps
                            forbiddenPackageNotDetected = false
                            forbiddenPackagesDetected += "- ${watchedPackages[i]}\n"
                        }
                    }
                }
            }

        }

        // Set gobis label text
        findViewById<TextView>(R.id.tvGobis).text = gobis.trim()
        // Set forbidden apps label text
        if(forbiddenPackageNotDetected) {
            // With no match the note view is hidden. Otherwise it is shown with one "- package"
            // line per match.
            findViewById<TextView>(R.id.tvForbiddenStatus).text = getString(R.string.undetected)
            findViewById<TextView>(R.id.tvForbiddenNote).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.tvForbiddenStatus).text = getString(R.string.detected)
            findViewById<TextView>(R.id.tvForbiddenNote).text = forbiddenPackagesDetected
            findViewById<TextView>(R.id.tvForbiddenNote).visibility = View.VISIBLE
        }
    }

}
