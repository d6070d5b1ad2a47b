/*
 * Draws a back-arrow icon button with no content description that calls the supplied goBack when
 * tapped.
 */
package com.elronix.spend.main.places_to_pay

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
internal fun BackButtonContent(
    goBack: () -> Unit
) {
    // Keyed on goBack, so the wrapper lambda is rebuilt only when a different goBack instance
    // arrives.
    val onClick = remember(goBack) { { goBack() } }
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
    }
}
