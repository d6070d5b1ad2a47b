/*
 * Wraps the shared popExitTransition value in a function object for navigation pop-exit
 * parameters.
 */
package com.elronix.identity

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object GraphPopExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * The scope is ignored, so every pop gets the same exit transition.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = popExitTransition
}
