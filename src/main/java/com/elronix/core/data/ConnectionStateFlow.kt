/*
 * Turns ConnectivityManager's default-network callbacks into a cold Flow. Each collector first
 * gets the state of now, then one value per available or lost callback, with repeats dropped. The
 * callback is unregistered when collection stops.
 */
package com.elronix.core.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.elronix.core.shared.ConnectionState
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** The state of the default network now and on every change. */
internal fun Context.connectionState(): Flow<ConnectionState> = callbackFlow {
    val manager = getSystemService(ConnectivityManager::class.java)!!
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            trySend(ConnectionState.Available)
        }

        override fun onLost(network: Network) {
            trySend(ConnectionState.Unavailable)
        }
    }
    // This is sent before registering, so a collector has a value even if no callback ever fires.
    trySend(if (manager.activeNetwork != null) ConnectionState.Available else ConnectionState.Unavailable)
    manager.registerDefaultNetworkCallback(callback)
    awaitClose { manager.unregisterNetworkCallback(callback) }
}.distinctUntilChanged()
