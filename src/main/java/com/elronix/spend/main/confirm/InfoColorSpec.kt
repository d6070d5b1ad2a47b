/*
 * Supplies a default spring spec for the info color, ignoring the transition segment.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val InfoColorSpec =
    @Composable fun(_: Transition.Segment<Boolean>) = spring<Color>()
