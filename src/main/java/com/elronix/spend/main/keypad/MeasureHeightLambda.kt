package com.elronix.spend.main.keypad

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

// Stores the measured layout height, converted to Dp, in the given state.
private class MeasureHeightLambda(
    private val density: Density,
    private val heightState: MutableState<Dp>
): Function1<LayoutCoordinates, Unit>{
    /**
     * Called on every layout pass, so the state follows height changes.
     */
    override fun invoke(coordinates: LayoutCoordinates) {
        // Pixel-to-Dp conversion needs the screen density, e.g. 300 px at density 2.0 gives 150
        // dp.
        heightState.value = density.run { coordinates.size.height.toDp() }
    }
}
