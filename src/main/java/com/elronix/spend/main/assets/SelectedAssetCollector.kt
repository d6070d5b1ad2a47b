/*
 * Keeps the selected asset bundle in step with each emitted selection.
 */
package com.elronix.spend.main.assets

import com.elronix.core.shared.SelectedAsset

import kotlinx.coroutines.flow.FlowCollector

internal class SelectedAssetCollector(private val model: AssetsViewModel): FlowCollector<SelectedAsset?> {
    // looks up the emitted selection among the compiled assets
    override suspend fun emit(value: SelectedAsset?) {
        model._selectedAssetBundle.value = model._assets.find {
            // Account id and asset id must both match; the first match wins, else the bundle
            // becomes null.
            it.accountId == value?.accountId && it.asset.assetId == value?.asset?.assetId
        }
    }
}
