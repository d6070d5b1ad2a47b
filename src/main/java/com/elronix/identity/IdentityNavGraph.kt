/*
 * Registers the sign-in screens as a nested graph on the host's NavHostController. Each screen is
 * added through nested, which applies the shared nested transitions, and Login alone takes a
 * different pop-enter. CreateId and VerifyEmail read one UserViewModel, scoped to the activity
 * when one is found, so what the user enters on one screen is visible on the other. After the code
 * is accepted, Elronix.canSpend decides where the user goes.
 */
package com.elronix.identity

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.elronix.core.Elronix
import com.elronix.identity.create_id.CreateIdScreen
import com.elronix.identity.main.UserViewModel
import com.elronix.identity.main.WebView
import com.elronix.identity.secret_code.SecretCodeScreen
import com.elronix.identity.secret_code.SecretCodeViewModel

/**
 * The sign-in graph ([IDENTITY_GRAPH]), nested in the spend graph: login, code, create ID,
 * restricted region and web pages.
 */
fun NavGraphBuilder.identityGraph(navController: NavHostController, modifier: Modifier) {
    // Entering IDENTITY_GRAPH always lands on Login first.
    navigation(
        route = IDENTITY_GRAPH,
        startDestination = Route.Login.name,
        enterTransition = GraphEnterTransition,
        exitTransition = GraphExitTransition,
        popEnterTransition = GraphPopEnterTransition,
        popExitTransition = GraphPopExitTransition,
    ) {
        // Called directly: the Compose compiler gives a class that implements a composable function type no bridge
        val login = LoginNavContent(modifier, navController)
        nested(Route.Login, popEnter = NestedPopEnterTransitionAlt) { login(this, it) }
        nested(Route.VerifyEmail) { entry ->
            val user = userViewModel(entry)
            // A plain viewModel() call scopes the code model to this back-stack entry, unlike the
            // shared user model.
            val viewModel: SecretCodeViewModel = viewModel()
            // Copied again on every recomposition, so the code screen follows the user model's
            // current email and newUser values.
            viewModel.email = user.email
            viewModel.newUser = user.newUser
            SecretCodeScreen(modifier, viewModel, onBack = PopBackStackAction(navController), onClose = {
                // Signed in: a user who may not spend goes back to the login, which shows the restricted region
                if (Elronix.canSpend.value) navController.closeSignedIn()
                else navController.popBackStack(Route.Login.name, inclusive = false)
            })
        }
        // Continue pushes VerifyEmail above CreateId, so going back from the code screen returns
        // here.
        nested(Route.CreateId) { entry ->
            CreateIdScreen(modifier, userViewModel(entry), onBack = PopBackStackAction(navController),
                onContinue = { navController.navigate(Route.VerifyEmail.name) })
        }
        nested(Route.RestrictedRegion) {
            val context = LocalContext.current
            // The context is read during composition because close needs it to find the activity
            // to finish.
            RestrictedRegion(modifier, onClose = { context.close(navController) })
        }
        // A missing url argument reads as an empty string.
        nested(Route.WebView, listOf(navArgument("url") { type = NavType.StringType })) { entry ->
            WebView(modifier, entry.arguments?.getString("url").orEmpty(), onBack = PopBackStackAction(navController))
        }
    }
}

/**
 * Adds one screen under its route name with the nested enter, exit and pop-exit transitions. Only
 * pop-enter can be overridden, which Login does.
 */
private fun NavGraphBuilder.nested(
    route: Route,
    arguments: List<NamedNavArgument> = emptyList(),
    popEnter: (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition = NestedPopEnterTransition,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) = composable(
    route.name, arguments,
    enterTransition = NestedEnterTransition,
    exitTransition = NestedExitTransition,
    popEnterTransition = popEnter,
    popExitTransition = NestedPopExitTransition,
    content = content
)

/** Scoped as LoginNavContent scopes it: to the activity, else to the entry. */
@Composable
private fun userViewModel(entry: NavBackStackEntry): UserViewModel =
    viewModel(LocalContext.current.getActivity() ?: entry)
