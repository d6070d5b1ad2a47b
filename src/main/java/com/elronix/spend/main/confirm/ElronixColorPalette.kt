package com.elronix.spend.main.confirm

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colours of the spend screens that the Material scheme does not name. */
internal data class ElronixColors(val white: Color = Color.White)

/**
 * A static local: providing another value recomposes everything under it; the default has white.
 */
internal val ElronixColorPalette = staticCompositionLocalOf { ElronixColors() }
