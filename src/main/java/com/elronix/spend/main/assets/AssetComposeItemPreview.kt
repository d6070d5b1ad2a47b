/*
 * Renders AssetItemCompose for the IDE preview from a mock asset whose balance bundle is replaced
 * by the mock one.
 */
package com.elronix.spend.main.assets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.elronix.spend.MockFactory

@Preview
@Composable
private fun AssetComposeItemPreview() {
    val item = MockFactory.mockSelectedAsset.asset.copy(balanceBundle = MockFactory.balanceBundle)
    AssetItemCompose(Modifier, item) {}
}
