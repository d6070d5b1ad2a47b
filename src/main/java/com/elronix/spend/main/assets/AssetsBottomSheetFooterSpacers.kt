/*
 * Adds bottom room inside a lazy list item: a fixed 120 dp spacer and one sized only by the
 * navigation bar inset.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.AssetsBottomSheetFooterSpacers() {
    Spacer(Modifier.height(120.dp))
    Spacer(Modifier.navigationBarsPadding())
}
