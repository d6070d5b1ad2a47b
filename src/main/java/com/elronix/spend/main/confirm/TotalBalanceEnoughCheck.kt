/*
 * Builds a check that compares the asset's total balance plus the Elronix balance with the session
 * amount, treating a missing asset or session as zero.
 */
package com.elronix.spend.main.confirm

import androidx.compose.runtime.State
import com.elronix.core.entity.Account
import com.elronix.core.entity.CommerceSession
import com.elronix.core.shared.SelectedAsset
import com.elronix.spend.amount
import com.elronix.spend.elronixBalance
import java.math.BigDecimal

@Suppress("FunctionName")
internal fun TotalBalanceEnoughCheck(
    account: State<Account>,
    selectedAsset: State<SelectedAsset?>,
    session: State<CommerceSession?>,
) = fun(): Boolean {
    val elronixBalance = account.value.elronixBalance
    val totalBalance = selectedAsset.value?.asset?.balanceBundle?.total ?: BigDecimal.ZERO
    val amount = session.value?.amount ?: BigDecimal.ZERO
    // Equal sums pass. With no session the amount is zero, so the check passes.
    return totalBalance.add(elronixBalance) >= amount
}
