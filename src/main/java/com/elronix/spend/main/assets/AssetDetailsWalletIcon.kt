/*
 * Draws the outlined AccountBalanceWallet Material icon at 24 dp, the same size as the hourglass
 * and swap icons.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AssetDetailsWalletIcon() {
    // Null description marks it decorative for accessibility.
    Icon(
        Icons.Outlined.AccountBalanceWallet,
        null,
        Modifier.size(24.dp)
    )
}
