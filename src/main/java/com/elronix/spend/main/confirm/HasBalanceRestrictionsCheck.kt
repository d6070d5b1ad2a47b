/*
 * Builds a check reporting whether the selected asset has balance restrictions; no selection or no
 * asset yields false.
 */
package com.elronix.spend.main.confirm

import androidx.compose.runtime.State
import com.elronix.core.shared.SelectedAsset
import com.elronix.spend.hasBalanceRestrictions

@Suppress("FunctionName")
internal fun HasBalanceRestrictionsCheck(
    selectedAsset: State<SelectedAsset?>
) = fun(): Boolean {
    return selectedAsset.value?.asset?.hasBalanceRestrictions() == true
}
