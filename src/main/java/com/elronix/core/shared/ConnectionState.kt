/*
 * Whether a default network exists, as connectionState emits it.
 */
package com.elronix.core.shared

sealed class ConnectionState {
    object Available : ConnectionState()
    object Unavailable : ConnectionState()
}
