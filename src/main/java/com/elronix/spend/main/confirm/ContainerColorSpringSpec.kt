/*
 * Gives the default spring for every Boolean transition segment, whatever states the segment moves
 * between, to animate the container colour.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ContainerColorSpringSpec : @Composable (Transition.Segment<Boolean>) -> SpringSpec<Color> {
    @Composable
    override fun invoke(segment: Transition.Segment<Boolean>): SpringSpec<Color> = spring()
}
