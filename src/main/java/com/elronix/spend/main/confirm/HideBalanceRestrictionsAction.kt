/*
 * Hides balance restrictions by calling showBalanceRestrictions with false.
 */
package com.elronix.spend.main.confirm

internal class HideBalanceRestrictionsAction(private val viewModel: ConfirmViewModel) :
    () -> Unit {
    override fun invoke() {
        viewModel.showBalanceRestrictions(false)
    }
}
