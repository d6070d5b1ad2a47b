/*
 * Chooses what the primary button does by checking the states in a fixed order: completed closes,
 * approval required starts progress and then approves the session by id, canProceed pays, and a
 * wrong available state shows balance restrictions. Only the first true state acts. When none is
 * true, or when approval is required but the session has no id, nothing happens.
 */
package com.elronix.spend.main.confirm

import androidx.compose.runtime.State
import com.elronix.core.entity.CommerceSession
import com.elronix.spend.main.main_screen.SpendViewModel

internal class ConfirmPrimaryAction(
    private val onClose: () -> Unit,
    private val viewModel: ConfirmViewModel,
    private val completed: State<Boolean>,
    private val requiresApproval: State<Boolean>,
    private val session: State<CommerceSession?>,
    private val spendViewModel: SpendViewModel,
    private val canProceed: State<Boolean>,
    private val wrongAvailableState: State<Boolean>
) : () -> Unit {

    override fun invoke() {
        when {
            completed.value -> onClose()
            requiresApproval.value -> {
                session.value?.data?.id?.let { commerceId ->
                    viewModel.startProgress()
                    spendViewModel.approveCommerceSession(commerceId)
                }
            }
            canProceed.value -> viewModel.payNow()
            wrongAvailableState.value -> viewModel.showBalanceRestrictions(true)
        }
    }
}
