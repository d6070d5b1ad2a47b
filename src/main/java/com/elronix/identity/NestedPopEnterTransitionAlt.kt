/*
 * Exposes popEnterTransition as a second function object for nested pop-enter parameters.
 */
package com.elronix.identity

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

internal object NestedPopEnterTransitionAlt : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * Returns the same popEnterTransition as NestedPopEnterTransition, regardless of scope.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) = popEnterTransition
}
