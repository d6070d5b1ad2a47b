package com.elronix.spend.main.assets

/**
 * A no-op handler for places that require a callback but need no action.
 */
private val EmptyCallback = object: () -> Unit {
    override fun invoke() {}
}
