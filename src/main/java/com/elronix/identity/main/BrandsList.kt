/*
 * Draws the login screen's brand logos as circular 56dp images in a row. MainViewModel supplies
 * two bundles, one per row type, and the second row is offset.
 */
package com.elronix.identity.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** The BOTTOM row is shifted by half a logo, so the two rows interlock. */
enum class ItemsType { TOP, BOTTOM }

data class BrandsIconsBundle(val list: List<String>, val itemsType: ItemsType)

/** One row of brand logos. */
@Composable
fun MerchantsIconsList(modifier: Modifier = Modifier, brands: BrandsIconsBundle) {
    /**
     * 32dp is half of one logo plus its gap, (56 + 8) / 2, so bottom logos sit between the top
     * ones.
     */
    Row(
        modifier.padding(start = if (brands.itemsType == ItemsType.BOTTOM) 32.dp else 0.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Images load asynchronously through Coil; the surfaceVariant circle shows while loading
        // or when the URL fails.
        brands.list.forEach { url ->
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            )
        }
    }
}
