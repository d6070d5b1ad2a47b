/*
 * Composes the Elronix ID pages (account, data and privacy, delete account, pending confirmation)
 * on one shared page layout with a top bar, a back button and an error dialog. ElronixId and
 * DataAndPrivacy get ElronixIDViewModel through sharedViewModel and move on by route name. The two
 * deletion pages take the view model and their callbacks from the caller. Deleting goes through
 * ElronixIDViewModel.deleteAccount: its deleting flag disables the confirm button while the
 * request runs, and its success calls onDeleted.
 */
package com.elronix.spend.main.elronix_id

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.elronix.core.shared.ErrorDialog
import com.elronix.spend.R
import com.elronix.spend.Route
import com.elronix.spend.sharedViewModel
import com.elronix.spend.main.places_to_pay.BackButtonContent

/** A screen of the Elronix ID pages: a top bar with back, then the content in a column. */
@Composable
private fun ElronixIdPage(
    modifier: Modifier,
    title: Int,
    viewModel: ElronixIDViewModel,
    onBackClick: () -> Unit,
    content: @Composable () -> Unit
) {
    Scaffold(modifier, topBar = {
        TopAppBar(title = { Text(stringResource(title)) }, navigationIcon = { BackButtonContent(onBackClick) })
    }) { padding ->
        Column(
            Modifier.padding(padding).padding(horizontal = 24.dp).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) { content() }
    }
    // Placed in the shared page, so every page shows the view model's errors, such as a failed
    // account load.
    ErrorDialog(viewModel.errorHandler)
}

@Composable
private fun PendingDeletion(viewModel: ElronixIDViewModel) {
    val account by viewModel.account.collectAsStateWithLifecycle()
    // An account still loading or failed to load is null, so no warning shows.
    if (account?.deletionPending == true) {
        Text(stringResource(R.string.account_deletion_pending), color = MaterialTheme.colorScheme.error)
    }
}

/** The Elronix ID account: its email, managing the ID and data and privacy. */
@Composable
internal fun ElronixId(modifier: Modifier = Modifier, navController: NavHostController) {
    val viewModel = sharedViewModel<ElronixIDViewModel>()
    val account by viewModel.account.collectAsStateWithLifecycle()
    ElronixIdPage(modifier, R.string.elronix_id, viewModel, { navController.popBackStack() }) {
        // Empty until the account loads.
        Text(account?.email.orEmpty(), style = MaterialTheme.typography.titleMedium)
        PendingDeletion(viewModel)
        TextButton(onClick = ManageIdAction) { Text(stringResource(R.string.manage_id)) }
        // Navigation uses the route's name as the destination string.
        TextButton(onClick = { navController.navigate(Route.DataAndPrivacy.name) }) {
            Text(stringResource(R.string.data_and_privacy))
        }
    }
}

@Composable
internal fun DataAndPrivacy(modifier: Modifier = Modifier, navController: NavHostController) {
    val viewModel = sharedViewModel<ElronixIDViewModel>()
    ElronixIdPage(modifier, R.string.data_and_privacy, viewModel, { navController.popBackStack() }) {
        Text(stringResource(R.string.data_and_privacy_copy))
        PendingDeletion(viewModel)
        TextButton(onClick = { navController.navigate(Route.DeleteAccount.name) }) {
            Text(stringResource(R.string.delete_your_elronix_account))
        }
    }
}

/** Asks to delete the account; confirming asks the server, then onDeleted follows. */
@Composable
internal fun DeleteAccount(
    modifier: Modifier = Modifier,
    viewModel: ElronixIDViewModel,
    onBackClick: () -> Unit,
    onCancel: () -> Unit,
    onDeleted: () -> Unit
) {
    val deleting by viewModel.deleting.collectAsStateWithLifecycle()
    ElronixIdPage(modifier, R.string.delete_your_elronix_account, viewModel, onBackClick) {
        Text(stringResource(R.string.delete_account_copy))
        // Disabled while the request runs, so repeated taps send no second request. The flag
        // clears after success or failure.
        Button(onClick = { viewModel.deleteAccount(onDeleted) }, enabled = !deleting, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.confirm_deletion))
        }
        // Cancelling leaves the view model untouched.
        TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.not_now)) }
    }
}

/** Says that the deletion waits for the emailed confirmation. */
@Composable
internal fun ConfirmDeleteAccount(
    modifier: Modifier = Modifier,
    viewModel: ElronixIDViewModel,
    onOpenEmailClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // The page title reuses the pending deletion string.
    ElronixIdPage(modifier, R.string.account_deletion_pending, viewModel, onBackClick) {
        Text(stringResource(R.string.confirm_deletion_copy))
        Button(onClick = onOpenEmailClick, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.open_mail)) }
    }
}
