/*
 * Builds a check that needs both balance checks to pass; when both pass, it also hides balance
 * restrictions on the view model.
 */
package com.elronix.spend.main.confirm

import androidx.compose.runtime.State

@Suppress("FunctionName")
internal fun EnoughCheck(
    viewModel: ConfirmViewModel,
    totalBalanceEnough: State<Boolean>,
    availableBalanceEnough: State<Boolean>,
) = fun(): Boolean {
    val result = totalBalanceEnough.value && availableBalanceEnough.value
    if (result) viewModel.showBalanceRestrictions(false)
    return result
}
