/*
 * Renders the delete-account destination with an ElronixIDViewModel. The view model is scoped to
 * the hosting activity when one is found, else to the back stack entry. The three callbacks cover
 * going back, cancelling and finishing. Back pops one entry, cancel returns to DataAndPrivacy, and
 * a completed deletion pushes the confirm screen.
 */
package com.elronix.spend

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elronix.identity.getActivity
import com.elronix.spend.main.elronix_id.DeleteAccount
import com.elronix.spend.main.elronix_id.ElronixIDViewModel

internal class DeleteAccountScreen(
    private val modifier: Modifier,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val context = LocalContext.current
        // The hosting activity owns the view model when there is one, else the back stack entry
        val viewModelStoreOwner: ViewModelStoreOwner = context.getActivity() ?: backStackEntry
        // Owners without HasDefaultViewModelProviderFactory get empty creation extras.
        val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val viewModel = viewModel<ElronixIDViewModel>(
            viewModelStoreOwner = viewModelStoreOwner,
            extras = extras
        )
        // With a stack of DataAndPrivacy, DeleteAccount, onDeleted adds ConfirmDeleteAccount on
        // top. The confirm screen's callbacks later pop both delete screens at once. If
        // DataAndPrivacy is not on the stack, popBackStack to it removes nothing.
        DeleteAccount(
            modifier = modifier,
            viewModel = viewModel,
            onBackClick = { navController.popBackStack() },
            onCancel = { navController.popBackStack(Route.DataAndPrivacy.name, false) },
            onDeleted = { navController.navigate(Route.ConfirmDeleteAccount.name) }
        )
    }
}
