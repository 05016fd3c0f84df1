package com.mirovia.satpolapp

import android.location.Location

import unnamed.dd5

/**
 * No-op listener passed with the start request. Any location it receives is discarded.
 */
object StartLocationListener : dd5 {
    override fun a(location: Location?) = Unit
}
