/*
 * Draws a 44 dp rounded CheckCircle icon with no content description, so accessibility services
 * skip it.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elronix.spend.lightenColor

@Composable
internal fun AssetsBottomSheetCheckIcon() {
    // Tint follows the theme: the outline color passed to lightenColor with factor 0.5f.
    Icon(
        Icons.Rounded.CheckCircle,
        null,
        Modifier.size(44.dp),
        MaterialTheme.colorScheme.outline.lightenColor(0.5f)
    )
}
