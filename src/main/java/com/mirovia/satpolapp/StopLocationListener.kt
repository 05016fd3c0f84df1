/*
 * Callback for LocAccuracyService's passive request; it discards every location.
 */
package com.mirovia.satpolapp

import android.location.Location

import unnamed.LocationCallback

object StopLocationListener : LocationCallback {
    override fun onLocationChanged(location: Location?) = Unit
}
