/*
 * Shows the spend home: the Elronix balance, a row of brands, and links to the assets,
 * places-to-pay and Elronix ID routes, each opened through navigate. Picking a brand stores it on
 * spendViewModel before navigating to the amount input, which reads it from there. The screen also
 * watches the commerce session and opens the confirm route for a valid session that needs
 * approval.
 */
package com.elronix.spend.main.main_screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.spend.R
import com.elronix.spend.Route
import com.elronix.spend.elronixBalance
import com.elronix.spend.formatAmount
import com.elronix.spend.isValid
import com.elronix.spend.merchants.BrandsViewModel

/**
 * The spend home: the Elronix balance, the brands to pay and the ways to the assets, the places to
 * pay and the account. A session that a merchant opened for approval opens the confirm sheet.
 */
@Composable
internal fun SpendScreen(
    modifier: Modifier = Modifier,
    spendViewModel: SpendViewModel,
    brandsViewModel: BrandsViewModel,
    navigate: (String) -> Unit,
) {
    // With null as the initial value, the balance line renders before any account has loaded,
    // through elronixBalance on a null account.
    val account by spendViewModel.account.collectAsStateWithLifecycle(null)
    val session by spendViewModel.commerceSession.collectAsStateWithLifecycle()
    // each such session opens the sheet once
    var shown by rememberSaveable { mutableStateOf<String?>(null) }
    LaunchedEffect(session) {
        val current = session ?: return@LaunchedEffect
        // rememberSaveable keeps shown across recreation, so rotating while the same session is
        // current does not open confirm again, while a session with a new id opens it once more.
        // Sessions with no data, that are not valid or that do not need approval are ignored.
        if (current.data?.requiresApproval == true && current.isValid && current.id != shown) {
            shown = current.id
            navigate(Route.Confirm.name)
        }
    }
    Column(modifier.fillMaxSize().statusBarsPadding().padding(vertical = 16.dp)) {
        Text(stringResource(R.string.spend), Modifier.padding(horizontal = 24.dp), style = MaterialTheme.typography.headlineMedium)
        ListItem(
            headlineContent = { Text(account.elronixBalance.formatAmount()) },
            supportingContent = { Text(stringResource(R.string.in_your_elronix_account)) },
        )
        // The brand has to be set before navigate, because InputAmountScreen reads
        // spendViewModel.brand when it composes.
        BrandsRow(
            modifier = Modifier.fillMaxWidth(),
            viewModel = brandsViewModel,
            toEdit = { navigate(Route.MerchantsEdit.name) },
            onClick = { brand ->
                spendViewModel.brand = brand
                navigate(Route.InputAmount.name)
            },
        )
        // Each label is paired with the route whose name is passed to navigate on click.
        listOf(
            R.string.pay_using to Route.Assets,
            R.string.find_places_to_pay to Route.PlacesToPay,
            R.string.elronix_id to Route.ElronixId,
        ).forEach { (label, route) ->
            ListItem(headlineContent = { Text(stringResource(label)) }, modifier = Modifier.clickable { navigate(route.name) })
        }
    }
}
