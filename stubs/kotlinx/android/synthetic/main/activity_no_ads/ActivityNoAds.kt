/*
 * Stand-in for the views that the kotlin-android-extensions plugin makes for layout
 * activity_no_ads (the plugin does not load in kotlin-maven-plugin): each found by its id.
 */
package kotlinx.android.synthetic.main.activity_no_ads

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.mirovia.satpolapp.R

val Activity.tvNoAdsPeriod: TextView get() = findViewById<TextView>(R.id.tvNoAdsPeriod)

val Activity.raWrapper: View get() = findViewById<View>(R.id.raWrapper)

val Activity.btnShowAd: Button get() = findViewById<Button>(R.id.btnShowAd)
