package com.mirovia.satpolapp

import android.location.Location

import unnamed.dd5

/**
 * No-op listener passed with the stop request. Any location it receives is discarded.
 */
object StopLocationListener : dd5 {
    override fun a(location: Location?) = Unit
}
