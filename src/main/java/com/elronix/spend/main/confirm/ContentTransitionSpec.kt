/*
 * Builds the AnimatedContent transform for text changes by comparing the old and new string
 * lengths. Each branch pairs a horizontal slide with a fade, and the offset classes set the side
 * each slide uses. SizeTransform(false) turns off clipping while the size animates.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

internal class ContentTransitionSpec :
    (AnimatedContentTransitionScope<String>) -> ContentTransform {
    override fun invoke(
        scope: AnimatedContentTransitionScope<String>
    ) = with(scope) {
        // Longer text slides in from the end, shorter text from the start
        if (targetState.length > initialState.length) {
            (slideInHorizontally(initialOffsetX = SlideInOffset()) +
                    fadeIn()) togetherWith
                    (slideOutHorizontally(targetOffsetX = SlideOutOffset()) +
                            fadeOut())
        } else {
            (slideInHorizontally(initialOffsetX = ReverseSlideInOffset()) +
                    fadeIn()) togetherWith
                    (slideOutHorizontally(targetOffsetX = ReverseSlideOutOffset()) +
                            fadeOut())
        }.using(SizeTransform(false))
    }
}
