package com.elronix.spend

import com.elronix.core.entity.AvailableAsset
import com.elronix.core.shared.SelectedAsset
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * State shared by the spend screens: the asset chosen to pay with.
 */
object Spend {
    /**
     * Empty ids mean that no asset has been chosen yet.
     */
    val selectedAsset = MutableStateFlow(SelectedAsset(accountId = "", asset = AvailableAsset(assetId = ""), name = ""))
}
