/*
 * Callback for LocAccuracyService's high-accuracy requests; it discards every location.
 */
package com.mirovia.satpolapp

import android.location.Location

import unnamed.LocationCallback

object StartLocationListener : LocationCallback {
    override fun onLocationChanged(location: Location?) = Unit
}
