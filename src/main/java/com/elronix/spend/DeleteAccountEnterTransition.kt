/*
 * Returns a lambda that supplies the shared enterTransition whatever the transition scope is.
 */
package com.elronix.spend

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.navigation.NavBackStackEntry

internal fun DeleteAccountEnterTransition() =
    { _: AnimatedContentTransitionScope<NavBackStackEntry> ->
        enterTransition
    }
