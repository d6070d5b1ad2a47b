package com.elronix.spend.main.confirm

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Uses the default spring for every segment, the same as ContainerColorSpringSpec, so changing one
 * does not change the other.
 */
internal class ContentColorSpringSpec : @Composable (Transition.Segment<Boolean>) -> SpringSpec<Color> {
    /**
     * A default spring for each call, the same as for the container colour, so both colours move
     * together.
     */
    @Composable
    override fun invoke(segment: Transition.Segment<Boolean>): SpringSpec<Color> = spring()
}
