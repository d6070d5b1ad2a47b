/*
 * Draws the confirm screen's row for the selected asset: a headline, supporting text chosen from
 * the coverage and inUse flags, a circular icon that falls back to the name's first letter, and a
 * fading Select button. In preview mode a remembered mock asset replaces the collected
 * Spend.selectedAsset, so the row renders without live data. The button's visibility follows
 * viewModel.buttonEnabled. buttonsBlocked changes only the label colour, so the button stays
 * clickable.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.SubcomposeAsyncImage

import com.elronix.spend.MockFactory
import com.elronix.spend.Spend

@Composable
internal fun AnimatedVisibilityScope.ConfirmListItemContent(
    previewMode: Boolean,
    colors: ColorScheme,
    coveredByAccount: State<Boolean>,
    viewModel: ConfirmViewModel,
    onAssetClick: () -> Unit,
    buttonsBlocked: State<Boolean>
) {
    // Both branches yield a State, so later code reads selectedAsset.value the same way in either
    // mode; the lifecycle-aware collection pauses while the lifecycle is below STARTED.
    val selectedAsset = if (!previewMode) {
        Spend.selectedAsset.collectAsStateWithLifecycle()
    } else {
        // remember keeps the same mock across recompositions instead of rebuilding it each time.
        remember {
            mutableStateOf(MockFactory.mockSelectedAsset)
        }
    }
    ListItem(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(24.dp, 24.dp, 4.dp, 4.dp)
            )
            .height(70.dp),
        colors = ListItemDefaults.colors(
            containerColor = colors.background
        ),
        headlineContent = {
            Text(text = "SELECTED WITH")
        },
        overlineContent = null,
        supportingContent = {
            if (coveredByAccount.value) {
                // Precondition: when coveredByAccount is true, the asset's coveredByAccount must
                // be non-null. For example, 12.5 gives "$12.5 covered by your account".
                Text(text = "$".plus(selectedAsset.value.coveredByAccount!!)
                    .plus(" covered by your account"), color = colors.onSurfaceVariant)
            } else {
                // When the account does not cover the spend, inUse decides between describing the
                // asset and pointing the user to the Assets tab.
                if (selectedAsset.value.inUse) {
                    // Needs a non-empty name. For example, "Visa" gives "V for Visa".
                    Text(text = "${selectedAsset.value.name.first()} for ${selectedAsset.value.name}", color = colors.onSurfaceVariant)
                } else {
                    Text(text = "Change asset in \'Assets\' tab", color = colors.onSurfaceVariant)
                }
            }
        },
        leadingContent = {
            SubcomposeAsyncImage(
                modifier = Modifier
                    .size(42.dp)
                    .clip(CircleShape),
                error = {
                    Row(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(colors.primary),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // Shown only when the icon fails to load, as the name's initial on a
                        // primary-coloured circle. While loading, a transparent box shows nothing.
                        Text(
                            modifier = Modifier.padding(start = 6.dp, bottom = 2.dp),
                            color = colors.onPrimary,
                            text = selectedAsset.value.name.first().toString()
                        )
                    }
                },
                loading = {
                    Box(modifier = Modifier.background(Color.Transparent))
                },
                model = selectedAsset.value.icon,
                contentDescription = null
            )
        },
        trailingContent = {
            AnimatedVisibility(
                visible = viewModel.buttonEnabled.collectAsState().value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // enabled is fixed to true, so every click reaches onAssetClick even while
                // buttonsBlocked is true; the caller must handle that case.
                Button(
                    modifier = Modifier.height(40.dp),
                    onClick = onAssetClick,
                    enabled = true,
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(containerColor = colors.surface)
                ) {
                    // Only this colour reflects buttonsBlocked: surfaceTint when blocked,
                    // onSurface otherwise.
                    Text(text = "Select", color = if (buttonsBlocked.value) colors.surfaceTint else colors.onSurface)
                }
            }
        },
    )
}
