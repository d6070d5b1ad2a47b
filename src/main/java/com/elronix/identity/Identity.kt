package com.elronix.identity

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController

/** The sign-in graph's route, nested in the spend graph. */
const val IDENTITY_GRAPH = "com.elronix.identity"

/**
 * Forward, the new screen slides in from the right edge and the old one moves a third left, e.g.
 * 360 px of 1080; back reverses this.
 */
internal val enterTransition = slideInHorizontally { it } + fadeIn()
internal val exitTransition = slideOutHorizontally { -it / 3 } + fadeOut()
internal val popEnterTransition = slideInHorizontally { -it / 3 } + fadeIn()
internal val popExitTransition = slideOutHorizontally { it } + fadeOut()

/** The activity behind this context, unwrapping ContextWrappers; null when there is none. */
internal fun Context.getActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

/** No screen is left on the back stack, at most the graphs that nested the popped ones. */
private val NavHostController.noScreen get() = currentBackStackEntry?.destination.let { it == null || it is NavGraph }

/**
 * Leaves the sign-in graph: pops it back to the screen that opened it, and ends the SDK's
 * activity when no screen remains.
 */
internal fun Context.close(navController: NavHostController) {
    // Inclusive: the graph's own entry goes too, with every sign-in screen above it.
    navController.popBackStack(IDENTITY_GRAPH, inclusive = true)
    // With a screen below, the flow continues there instead of finishing.
    if (navController.noScreen) getActivity()?.finish()
}

/**
 * After sign-in: back to the screen below the sign-in graph; with none, the graph that nests it
 * starts afresh.
 */
internal fun NavHostController.closeSignedIn() {
    // Does nothing outside the sign-in graph or when no routed graph nests it.
    val parent = currentDestination?.hierarchy?.firstOrNull { it.route == IDENTITY_GRAPH }?.parent?.route ?: return
    // If the graph wasn't on the stack or only graphs remain, the parent graph reopens at its
    // start, replacing any copy of itself.
    if (!popBackStack(IDENTITY_GRAPH, inclusive = true) || noScreen) navigate(parent) { popUpTo(parent) { inclusive = true } }
}

/** Flips the content horizontally in right-to-left layouts. */
internal fun Modifier.mirror(): Modifier = composed {
    if (LocalLayoutDirection.current == LayoutDirection.Rtl) scale(scaleX = -1f, scaleY = 1f) else this
}
