/*
 * Returns a lambda that supplies the shared exitTransition whatever the transition scope is.
 */
package com.elronix.spend

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

internal fun ConfirmDeleteExitTransition() =
    { _: AnimatedContentTransitionScope<NavBackStackEntry> ->
        exitTransition
    }
