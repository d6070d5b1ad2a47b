/*
 * A singleton no-argument callback that does nothing when invoked.
 */
package com.elronix.spend.main.places_to_pay

internal object LocationsPreviewEmpty : Function0<Unit> {
    override fun invoke() {}
}
