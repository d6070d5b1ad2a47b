/*
 * Two composables that show the Elronix account's balance in the asset screens, both reading the
 * account from the AssetsViewModel passed in. The card shows the whole balance on its own.
 * AccountBalance appears only when the balance is positive and shows how much of the given amount
 * it covers.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.spend.R
import com.elronix.spend.elronixBalance
import com.elronix.spend.formatAmount
import com.elronix.spend.getAmount

/** Shown when the Elronix account's balance covers the whole payment. */
@Composable
internal fun AccountCoverageCard(assetsViewModel: AssetsViewModel) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and the
    // card recomposes whenever the account changes.
    val account by assetsViewModel.account.collectAsStateWithLifecycle()
    Card(Modifier.padding(16.dp).navigationBarsPadding(), shape = RoundedCornerShape(16.dp)) {
        ListItem(
            headlineContent = { Text(stringResource(R.string.your_elronix_account), fontSize = 16.sp) },
            supportingContent = { Text(stringResource(R.string.elronix_account_full_coverage_copy), fontSize = 13.sp) },
            leadingContent = { AssetDetailsWalletIcon() },
            trailingContent = { Text(account.elronixBalance.formatAmount(), fontSize = 16.sp) },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}

/** The part of amount that the Elronix account's balance pays, taken before the selected asset. */
@Composable
internal fun AccountBalance(assetsViewModel: AssetsViewModel, amount: String) {
    val account by assetsViewModel.account.collectAsStateWithLifecycle()
    val balance = account.elronixBalance
    // A balance of zero or below renders nothing, so the row is left out rather than showing 0.
    if (balance.signum() > 0) {
        // The headline is the smaller of balance and amount: with a balance of 5.00, an amount of
        // 12.00 shows 5.00 and an amount of 3.00 shows 3.00. The supporting line always shows the
        // whole balance.
        ListItem(
            headlineContent = {
                Text(balance.min(amount.getAmount()).formatAmount(), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp)
            },
            supportingContent = {
                Text(stringResource(R.string.in_your_elronix_account) + " · " + balance.formatAmount(), color = MaterialTheme.colorScheme.outline, fontSize = 13.sp)
            },
            leadingContent = { AssetDetailsWalletIcon() },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}
