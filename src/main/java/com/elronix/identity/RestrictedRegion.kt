/*
 * A stateless full-screen notice: a centred headline, explanatory copy and one close button inside
 * a Scaffold. Nothing is stored or decided here; what closing does is up to the onClose the caller
 * passes.
 */
package com.elronix.identity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elronix.R

/** Shown when Elronix.canSpend is false: the user's region is not served. */
@Composable
internal fun RestrictedRegion(modifier: Modifier = Modifier, onClose: () -> Unit) {
    // The Scaffold's insets are applied before fillMaxSize and the extra 24dp, so the content
    // keeps clear of the system bars and the screen edges. spacedBy with CenterVertically both
    // centres the group and puts 16dp between its items.
    Scaffold(modifier) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.restricted_region_title), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
            Text(stringResource(R.string.restricted_region_copy), textAlign = TextAlign.Center)
            Button(onClick = onClose) { Text(stringResource(R.string.close)) }
        }
    }
}
