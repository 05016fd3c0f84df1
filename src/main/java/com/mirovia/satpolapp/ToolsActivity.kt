/*
 * Starts either screen or the service with explicit intents that carry no extras. The switch only
 * starts and stops the service; nothing here reads back whether the service is running.
 */
package com.mirovia.satpolapp

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Switch

import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher screen: opens the scan and no-ads screens, and turns GPS High Accuracy Mode on and off.
 */
class ToolsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)

        findViewById<Button>(R.id.btnOpenScan).setOnClickListener {
            startActivity(Intent(this, ScanActivity::class.java))
        }
        findViewById<Button>(R.id.btnOpenNoAds).setOnClickListener {
            startActivity(Intent(this, NoAdsActivity::class.java))
        }
        // Both branches build the same explicit intent, so the stop reaches the service that the
        // start began. Starting it again while it runs delivers another start command to the same
        // instance.
        findViewById<Switch>(R.id.swHighAccuracy).setOnCheckedChangeListener { _, isChecked ->
            val service = Intent(this, LocAccuracyService::class.java)
            if (isChecked) startService(service) else stopService(service)
        }
    }
}
