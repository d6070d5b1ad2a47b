/*
 * Returns a lambda giving the shared popEnterTransition for this destination, ignoring the
 * transition scope passed in.
 */
package com.elronix.spend

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

internal fun ConfirmDeletePopEnterTransition() =
    { _: AnimatedContentTransitionScope<NavBackStackEntry> ->
        popEnterTransition
    }
