/*
 * Exposes exitTransition as a function object for nested navigation exit-transition parameters.
 */
package com.elronix.identity

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object NestedExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * The scope is ignored, so the same exit transition always applies.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = exitTransition
}
