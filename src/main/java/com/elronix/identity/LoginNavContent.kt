/*
 * Renders the login destination by giving LoginScreen two view models and navigation callbacks. It
 * also watches Elronix.canSpend, and a false value replaces the whole back stack with the
 * restricted-region route.
 */
package com.elronix.identity

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.elronix.core.Elronix
import com.elronix.identity.main.LoginScreen
import com.elronix.identity.main.MainViewModel
import com.elronix.identity.main.UserViewModel

internal class LoginNavContent(
    private val modifier: Modifier,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val context = LocalContext.current

        // Collected with lifecycle awareness, so updates pause while the host lifecycle is below
        // STARTED.
        val canSpend by Elronix.canSpend.collectAsStateWithLifecycle()

        // Keyed on canSpend, so the effect runs on first composition and again on every change.
        LaunchedEffect(canSpend) {
            // Users who may not spend are sent to the restricted-region screen
            if (!canSpend) {
                navController.navigate(Route.RestrictedRegion.name) {
                    // Pops up to and including the start destination, so back cannot return to
                    // login.
                    popUpTo(navController.graph.startDestinationId) {
                        inclusive = true
                    }
                    // Prevents stacking a second RestrictedRegion copy when it is already on top.
                    launchSingleTop = true
                }
            }
        }

        val viewModel: MainViewModel = viewModel()
        // Scoped to the activity when getActivity returns one, so other screens using that store
        // share it; otherwise it lives only as long as this entry.
        val userViewModel: UserViewModel = viewModel(
            viewModelStoreOwner = context.getActivity() ?: entry
        )

        LoginScreen(
            modifier = modifier,
            viewModel = viewModel,
            userViewModel = userViewModel,
            navigateUp = {
                context.close(navController)
            },
            navigateToVerifyEmail = {
                navController.navigate(Route.VerifyEmail.name)
            },
            navigateToCreateAccount = {
                navController.navigate(Route.CreateId.name)
            },
            navigateToWebView = { url ->
                navController.navigate(
                    Route.WebView.createRoute(url)
                )
            },
        )
    }
}
