/*
 * Each call gives a new Int MutableState that starts at 0, the top offset.
 */
package com.elronix.spend.main.places_to_pay

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ScrollPositionInit : Function0<MutableState<Int>> {
    override fun invoke() = mutableStateOf(0)
}
