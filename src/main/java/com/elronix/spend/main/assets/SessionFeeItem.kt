/*
 * Shows the selected asset's network fee from AssetsViewModel.sessionFee as one list row, with
 * headline, supporting text and icon chosen by the state of the result: loading, failed, no fee,
 * or a fee.
 */
package com.elronix.spend.main.assets

import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.spend.R

/** The network fee of paying with the selected asset: its fiat value and the amount in the asset. */
@Composable
internal fun SessionFeeItem(assetsViewModel: AssetsViewModel) {
    // Collection pauses while the lifecycle is below STARTED.
    val result by assetsViewModel.sessionFee.collectAsStateWithLifecycle()
    val fee = result?.getOrNull()
    val networkFee = stringResource(R.string.network_fee)
    // Null means loading, failure means the fee cannot be loaded, success without a fee means no
    // fees, and otherwise the converted label shows.
    val headline = when {
        result == null -> networkFee
        result?.isFailure == true -> stringResource(R.string.network_fee_cannot_be_loaded)
        fee == null -> stringResource(R.string.no_network_fees)
        else -> fee.equivalentLabel
    }
    // Supporting text appears only while loading or with a fee. A failure or a missing fee passes
    // null, so the row shows the headline alone.
    val supporting = when {
        result == null -> stringResource(R.string.updating) + "..."
        fee != null -> "$networkFee · ${fee.amountLabel}"
        else -> null
    }
    ListItem(
        headlineContent = {
            Text(headline, style = TextStyle(color = MaterialTheme.colorScheme.onBackground, fontSize = 18.sp, fontWeight = FontWeight.W400))
        },
        supportingContent = supporting?.let {
            { Text(it, style = TextStyle(color = MaterialTheme.colorScheme.outline, fontSize = 13.sp, fontWeight = FontWeight.W400)) }
        },
        leadingContent = { if (result == null) AssetDetailsHourglassIcon() else AssetDetailsSwapIcon() },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}
