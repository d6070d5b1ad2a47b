/*
 * Composables for the headers of the assets bottom sheets and their hide-short-balances toggle,
 * drawn with fixed sizes and Material colours. None holds state: the toggle's checked value and
 * click come from the caller, and the asset header reads only the asset passed in.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elronix.core.entity.AvailableAsset
import com.elronix.spend.R

/** The title of one account's assets, pinned while they scroll. */
@Composable
internal fun AssetsSheetStickyHeader(title: String) {
    // The opaque background keeps rows scrolling beneath the pinned title from showing through.
    Text(
        text = title,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.outline,
        fontSize = 13.sp,
        fontWeight = FontWeight.W500
    )
}

@Composable
internal fun HideShortBalances(modifier: Modifier = Modifier, hide: Boolean, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(R.string.hide_short_balances), color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp)
        Switch(checked = hide, onCheckedChange = { onClick() })
    }
}

@Composable
internal fun AssetsSheetHeader(label: String) {
    Text(
        text = label,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        color = MaterialTheme.colorScheme.onBackground,
        fontSize = 20.sp,
        fontWeight = FontWeight.W600
    )
}

@Composable
internal fun AssetsSettingsSheetHeader() {
    // Stacks the settings title over the default asset caption.
    Column {
        AssetsSheetHeader(label = stringResource(R.string.settings))
        Text(
            text = stringResource(R.string.default_asset),
            modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.outline,
            fontSize = 13.sp
        )
    }
}

/** The asset's icon and name; a test-network asset is marked as such when showTestnet. */
@Composable
internal fun AssetInfoSheetHeader(asset: AvailableAsset, showTestnet: Boolean) {
    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        AssetIcon(asset)
        Spacer(Modifier.width(12.dp))
        Text(
            text = asset.assetData?.displayName ?: asset.assetId,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 20.sp,
            fontWeight = FontWeight.W600
        )
        // Only an explicit livemode of false marks the asset. Missing asset data or a null
        // livemode shows no mark.
        if (showTestnet && asset.assetData?.livemode == false) {
            Spacer(Modifier.width(8.dp))
            Text("Testnet", color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
        }
    }
}
