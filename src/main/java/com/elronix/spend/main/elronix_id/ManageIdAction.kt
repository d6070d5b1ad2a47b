/*
 * A singleton function object that does nothing when invoked.
 */
package com.elronix.spend.main.elronix_id

/**
 * Because it extends a function type, callers can invoke it as ManageIdAction().
 */
internal object ManageIdAction : (() -> Unit) {
    override fun invoke() {
        // No-op action
    }
}
