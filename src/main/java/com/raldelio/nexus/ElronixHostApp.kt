package com.raldelio.nexus

import android.app.Application
import com.elronix.core.Elronix

/**
 * The host's part: initializes the SDK (its API host from BuildConfig.DEBUG_API_HOST or the manifest meta-data
 * "com.elronix.API_HOST").
 */
class ElronixHostApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs in Application.onCreate, so the SDK is set up before any activity of the host
        // starts.
        Elronix.init(this)
    }
}
