/*
 * Supplies a navigation exit animation as a function object, usable wherever a lambda of this type
 * is expected.
 */
package com.elronix.spend

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

internal object SpendExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * The scope is unused, so the result never depends on which entries are transitioning.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        exitTransition
}
