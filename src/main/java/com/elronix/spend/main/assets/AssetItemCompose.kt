/*
 * Renders one AvailableAsset as a clickable list row and draws its round icon. The asset's data,
 * rate and balances may be null, so each text falls back: the asset id stands in for the name, and
 * an Updating label shows until the balances in the unit of account arrive.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.elronix.core.entity.AvailableAsset
import com.elronix.spend.R
import com.elronix.spend.getDigitWithPrecision

/** One asset of an account: its name, its balance in the asset and in the unit of account. */
@Composable
internal fun AssetItemCompose(modifier: Modifier = Modifier, item: AvailableAsset, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // Without a rate the balance is formatted with precision 0. trim removes the space a missing
    // part leaves: a null balance with symbol BTC gives BTC, and if both are missing the line is
    // empty.
    ListItem(
        modifier = modifier.clickable(onClick = onClick),
        headlineContent = { Text(item.assetData?.displayName ?: item.assetId, fontSize = 16.sp) },
        supportingContent = {
            Text(
                "${item.balance?.getDigitWithPrecision(item.exchangeRate?.precision ?: 0).orEmpty()} ${item.assetData?.symbol.orEmpty()}".trim(),
                color = colors.outline,
                fontSize = 13.sp
            )
        },
        leadingContent = { AssetIcon(item) },
        trailingContent = {
            Text(item.balanceBundle?.totalLabel ?: (stringResource(R.string.updating) + "..."), fontSize = 16.sp)
        },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
    )
}

/** The asset's icon, or the first letter of its symbol on its colour while there is none. */
@Composable
internal fun AssetIcon(asset: AvailableAsset) {
    val data = asset.assetData
    // parseColor throws on a malformed or null colour, and runCatching turns that into the theme's
    // primary colour.
    val color = runCatching { Color(android.graphics.Color.parseColor(data?.color)) }.getOrDefault(MaterialTheme.colorScheme.primary)
    // The error slot draws the letter badge whenever the image cannot be loaded, including when
    // iconUrl is null.
    SubcomposeAsyncImage(
        model = data?.iconUrl,
        contentDescription = null,
        modifier = Modifier.size(40.dp).clip(CircleShape),
        error = {
            Box(Modifier.fillMaxSize().background(color), contentAlignment = Alignment.Center) {
                // take(1) gives the first character, or an empty string when the symbol or id is
                // empty.
                Text((data?.symbol ?: asset.assetId).take(1), color = Color.White)
            }
        },
    )
}
