/*
 * Emits a 2 dp spacer inside a lazy list item; the LazyItemScope receiver limits calls to item
 * content blocks.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.AssetsBottomSheetSmallSpacer() {
    Spacer(Modifier.height(2.dp))
}
