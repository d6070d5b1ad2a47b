/*
 * Renders the confirm-delete-account destination for a navigation host. It obtains an
 * ElronixIDViewModel, hands it to ConfirmDeleteAccount, and wires two callbacks. Both callbacks
 * end by popping the back stack down to the DataAndPrivacy route. The email callback first calls
 * openEmail with the current context.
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
import com.elronix.spend.main.elronix_id.ConfirmDeleteAccount
import com.elronix.spend.main.elronix_id.ElronixIDViewModel

internal class ConfirmDeleteAccountScreen(
    private val modifier: Modifier,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val context = LocalContext.current
        // The hosting activity owns the view model when there is one, else the back stack entry
        val viewModelStoreOwner: ViewModelStoreOwner = context.getActivity() ?: backStackEntry
        // Only owners that implement HasDefaultViewModelProviderFactory supply default creation
        // extras; any other owner gets CreationExtras.Empty.
        val extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // DeleteAccountScreen uses the same owner lookup and default key, so within one activity
        // both screens receive the same view model instance.
        val viewModel = viewModel<ElronixIDViewModel>(
            viewModelStoreOwner = viewModelStoreOwner,
            extras = extras
        )
        ConfirmDeleteAccount(
            modifier = modifier,
            viewModel = viewModel,
            onOpenEmailClick = ConfirmDeleteOpenEmailAction(context, navController),
            onBackClick = ConfirmDeleteBackAction(navController)
        )
    }
}
