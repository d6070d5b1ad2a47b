package com.elronix.spend

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

/**
 * Returns a lambda giving the shared popExitTransition for this destination, ignoring the
 * transition scope passed in.
 */
internal fun DeleteAccountPopExitTransition() =
    { _: AnimatedContentTransitionScope<NavBackStackEntry> ->
        popExitTransition
    }
