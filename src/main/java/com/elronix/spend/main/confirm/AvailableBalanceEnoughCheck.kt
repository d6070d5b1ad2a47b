package com.elronix.spend.main.confirm

import androidx.compose.runtime.State
import com.elronix.core.entity.Account
import com.elronix.core.entity.CommerceSession
import com.elronix.core.shared.SelectedAsset
import com.elronix.spend.amount
import com.elronix.spend.elronixBalance
import com.elronix.spend.spendableBalance
import java.math.BigDecimal

/**
 * Compares spendable balance plus Elronix balance with the session amount. With no asset or no
 * session, each side falls back to zero.
 */
@Suppress("FunctionName")
internal fun AvailableBalanceEnoughCheck(
    account: State<Account>,
    selectedAsset: State<SelectedAsset?>,
    session: State<CommerceSession?>
) = fun(): Boolean {
    val elronixBalance = account.value.elronixBalance
    val availableBalance = selectedAsset.value?.asset?.spendableBalance ?: BigDecimal.ZERO
    val amount = session.value?.amount ?: BigDecimal.ZERO
    // Equal values pass, so paying exactly the full balance is allowed. For example, 5 spendable
    // plus 5 Elronix against 10 returns true.
    return availableBalance.add(elronixBalance) >= amount
}
