/*
 * Shared no-op () -> Unit; every use passes the same instance.
 */
package com.elronix.spend.main.assets

internal val EmptyCallback = object: () -> Unit {
    override fun invoke() {}
}
