/*
 * Builds the spend navigation graph and the helpers that scope view models to it. spendGraph
 * registers each Route with its screen and transitions, and nests the sign-in graph, where the
 * home sends a user without a token. Screens exchange state through view models rather than
 * arguments: sharedViewModel scopes one to the activity when it can find one. spendViewModel
 * reaches the home entry's SpendViewModel, so the amount and confirm screens work on the same
 * instance as the home. Each screen gets navigation lambdas, and every lambda calls the one
 * controller.
 */
package com.elronix.spend

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import com.elronix.core.ServiceLocator
import com.elronix.identity.IDENTITY_GRAPH
import com.elronix.identity.getActivity
import com.elronix.identity.identityGraph
import com.elronix.spend.main.assets.AssetDetailsSheet
import com.elronix.spend.main.assets.AssetsSheet
import com.elronix.spend.main.confirm.ConfirmScreen
import com.elronix.spend.main.elronix_id.DataAndPrivacy
import com.elronix.spend.main.elronix_id.ElronixId
import com.elronix.spend.main.keypad.InputAmountScreen
import com.elronix.spend.main.main_screen.SpendScreen
import com.elronix.spend.main.main_screen.SpendViewModel
import com.elronix.spend.main.places_to_pay.Locations
import com.elronix.spend.merchants.MerchantsEdit

/** The spend graph's route; the SDK's activity starts here. */
const val SPEND_GRAPH = "com.elronix.spend"

/** A view model shared by the spend screens: the activity's when there is one, else this entry's. */
@Composable
internal inline fun <reified VM : ViewModel> sharedViewModel(): VM =
    viewModel(viewModelStoreOwner = LocalContext.current.getActivity() ?: checkNotNull(LocalViewModelStoreOwner.current))

/** The spend home's view model, which the screens above the home share while the user is signed in. */
@Composable
internal fun spendViewModel(navController: NavHostController): SpendViewModel =
    viewModel(remember(navController) { navController.getBackStackEntry(Route.Main.name) })

/**
 * Registers every spend screen with its transitions, and nests the sign-in graph, which the user
 * who is not signed in is sent to.
 */
fun NavGraphBuilder.spendGraph(navController: NavHostController, modifier: Modifier = Modifier) {
    // The screen classes are called directly: the Compose compiler gives a class that implements a
    // composable function type no bridge for the navigation's content parameter.
    navigation(startDestination = Route.Main.name, route = SPEND_GRAPH) {
        // SpendScreen's viewModel() below is scoped to this Main entry, and spendViewModel() on
        // later screens looks up the same entry. getBackStackEntry throws IllegalArgumentException
        // if Main is no longer on the back stack.
        composable(Route.Main.name, exitTransition = SpendExitTransition, popEnterTransition = RoutePopEnterTransition()) {
            // the user who is not signed in leaves the spend screens for the sign-in, which starts them afresh
            if (ServiceLocator.instance.tokenProvider.getToken().isEmpty()) {
                // LaunchedEffect(Unit) makes the navigation run once, when this branch enters
                // composition, instead of on every recomposition.
                LaunchedEffect(Unit) { navController.navigate(IDENTITY_GRAPH, ToLinkOptions1) }
            } else {
                // navigate hands any route string to the controller with no options, so each call
                // pushes a new entry above the home.
                SpendScreen(
                    modifier = modifier,
                    spendViewModel = viewModel(),
                    brandsViewModel = sharedViewModel(),
                    navigate = { route -> navController.navigate(route) },
                )
            }
        }
        composable(
            Route.InputAmount.name,
            enterTransition = { enterTransition }, exitTransition = RouteExitTransition(),
            popEnterTransition = RoutePopEnterTransition(), popExitTransition = { popExitTransition },
        ) {
            // toConfirm pops everything above Main before pushing Confirm, so the stack becomes
            // Main, Confirm, and back from Confirm returns to the home rather than to this keypad.
            // Because Main stays, spendViewModel's lookup keeps working on Confirm.
            InputAmountScreen(
                modifier = modifier,
                spendViewModel = spendViewModel(navController),
                assetsViewModel = sharedViewModel(),
                onClose = { navController.popBackStack() },
                toLearnMore = { navController.navigate(Route.AssetDetails.name) },
                toConfirm = { navController.navigate(Route.Confirm.name) { popUpTo(Route.Main.name) } },
            )
        }
        composable(Route.Confirm.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            // onClose pops back to Main without removing it (inclusive false), dropping Confirm
            // and any sheets opened above it.
            ConfirmScreen(
                modifier = modifier,
                spendViewModel = spendViewModel(navController),
                viewModel = viewModel(),
                onClose = { navController.popBackStack(Route.Main.name, false) },
                toAssets = { navController.navigate(Route.Assets.name) },
            )
        }
        // The {url} placeholder is declared as a string argument; the back stack entry that
        // carries it is passed on as it, together with the content scope as this.
        composable(
            Route.WebView.name, arguments = listOf(navArgument("url") { type = NavType.StringType }),
            enterTransition = { enterTransition }, popExitTransition = { popExitTransition },
        ) { WebViewScreen(modifier, navController)(this, it) }
        composable(
            Route.DeleteAccount.name,
            enterTransition = DeleteAccountEnterTransition(), exitTransition = DeleteAccountExitTransition(),
            popEnterTransition = DeleteAccountPopEnterTransition(), popExitTransition = DeleteAccountPopExitTransition(),
        ) { DeleteAccountScreen(modifier, navController)(this, it) }
        composable(
            Route.ConfirmDeleteAccount.name,
            enterTransition = ConfirmDeleteEnterTransition(), exitTransition = ConfirmDeleteExitTransition(),
            popEnterTransition = ConfirmDeletePopEnterTransition(), popExitTransition = ConfirmDeletePopExitTransition(),
        ) { ConfirmDeleteAccountScreen(modifier, navController)(this, it) }
        composable(Route.Assets.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            // toDetails pushes AssetDetails above this sheet, so going back returns to the list.
            AssetsSheet(modifier, viewModel = sharedViewModel(), toDetails = { navController.navigate(Route.AssetDetails.name) })
        }
        composable(Route.AssetDetails.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            // Links go to this graph's WebView route, and createRoute encodes each one into the
            // path.
            AssetDetailsSheet(sharedViewModel(), toLink = { navController.navigate(Route.WebView.createRoute(it)) })
        }
        composable(Route.PlacesToPay.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            // goBack only pops, so it returns to whichever screen opened the list.
            Locations(modifier, goBack = { navController.popBackStack() })
        }
        composable(Route.ElronixId.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            ElronixId(modifier, navController)
        }
        composable(Route.DataAndPrivacy.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            DataAndPrivacy(modifier, navController)
        }
        composable(Route.MerchantsEdit.name, enterTransition = { enterTransition }, popExitTransition = { popExitTransition }) {
            MerchantsEdit(modifier, sharedViewModel(), onBack = { navController.popBackStack() })
        }
        // The sign-in graph is nested here, so IDENTITY_GRAPH, which the home navigates to when
        // there is no token, resolves inside this NavHost and uses the same controller.
        identityGraph(navController, modifier)
    }
}
