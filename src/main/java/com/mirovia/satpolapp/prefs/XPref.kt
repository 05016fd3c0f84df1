package com.mirovia.satpolapp.prefs

import android.content.Context

/** The app's preferences: the cached watch list (a JSON array) and the stored no-ads grant. */
class XPref(context: Context) {
    private val prefs = context.getSharedPreferences("XPref", Context.MODE_PRIVATE)

    val fetchedPackages: String
        get() = prefs.getString("fA", "")!!

    fun ads(): String = prefs.getString("ads", "")!!

    fun setAds(value: String) = prefs.edit().putString("ads", value).apply()
}
