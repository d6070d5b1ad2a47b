package com.elronix.spend.main.keypad

import androidx.compose.runtime.State

import com.elronix.core.shared.Promotion
import com.elronix.spend.getDiscount
import com.elronix.spend.roundToCents

import java.math.BigDecimal

internal class AmountWithDiscountLambda(
    private val amount: String,
    private val residualAmount: State<BigDecimal>,
    private val promotionState: State<Promotion?>
): Function0<String>{
    /**
     * A null promotion subtracts zero, so the residual amount is returned unchanged, rounded half up
     * to scale 2.
     */
    override fun invoke(): String {
        val promotion = promotionState.value
        return residualAmount.value.subtract(
            promotion?.getDiscount(amount)
                ?: BigDecimal.ZERO
        ).roundToCents().toPlainString()

    }
}
