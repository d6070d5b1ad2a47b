/*
 * Models a connection outcome: an ID token on success, otherwise a message.
 */
package com.elronix.identity.shared

sealed class ConnectResult {
	class Connected(val idToken: String): ConnectResult()
	class NotConnected(val message: String): ConnectResult()
}
