/*
 * Shared no-op (String) -> Unit; the argument is ignored.
 */
package com.elronix.spend.main.assets

internal val EmptyStringCallback = object: (String) -> Unit {
    override fun invoke(it: String) {}
}
