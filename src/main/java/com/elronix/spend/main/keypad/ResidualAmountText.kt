package com.elronix.spend.main.keypad

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.Promotion
import com.elronix.spend.getCurrencySign
import com.elronix.spend.getDiscount
import com.elronix.spend.roundToCents

import java.math.BigDecimal

@Composable
internal fun ResidualAmountText(
    palette: ColorScheme,
    amount: String,
    exchangeRate: State<ExchangeRate?>,
    residualAmount: State<BigDecimal>,
    promotion: State<Promotion?>,
) {
    // Shows residual minus discount, e.g. 10.00 - 1.50 with sign "$" renders "$8.50", rounded half
    // up to cents; no sign when the rate is null.
    Text(
        text = remember(amount, residualAmount) {
            // The text is recomputed when the amount, the exchange rate, residual amount or
            // promotion state changes.
            derivedStateOf {
                "${exchangeRate.value?.getCurrencySign() ?: ""}${
                    residualAmount.value.subtract(
                        promotion.value?.getDiscount(amount)
                            ?: BigDecimal.ZERO
                    )
                        .roundToCents().toPlainString()
                }"
            }
        }.value,
        style = TextStyle(
            color = palette.onBackground,
            fontSize = 18.sp,
            fontWeight = FontWeight.W400
        )
    )
}
