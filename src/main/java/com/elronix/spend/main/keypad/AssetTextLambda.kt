/*
 * Builds a label from the exchange rate's asset amount for the discounted amount, followed by the
 * selected asset's display name.
 */
package com.elronix.spend.main.keypad

import androidx.compose.runtime.State

import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.SelectedAsset
import com.elronix.spend.getAssetAmount

internal class AssetTextLambda(
    private val exchangeRate: State<ExchangeRate?>,
    private val amountWithDiscount: State<String>,
    private val assetState: State<SelectedAsset?>
): Function0<String>{
    override fun invoke(): String {
        // All three states are read on each call, and one space joins the two parts.
        return "${
            exchangeRate.value?.getAssetAmount(amountWithDiscount.value)
        } ${
            assetState.value?.asset?.assetData?.displayName
        }"
    }
}
