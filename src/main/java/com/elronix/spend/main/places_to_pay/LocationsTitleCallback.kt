/*
 * Wraps a title MutableState as a String callback that forwards each received value to setTitle.
 */
package com.elronix.spend.main.places_to_pay

import androidx.compose.runtime.MutableState

internal class LocationsTitleCallback(
    private val titleState: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setTitle(titleState = titleState, value = it)
    }
}
