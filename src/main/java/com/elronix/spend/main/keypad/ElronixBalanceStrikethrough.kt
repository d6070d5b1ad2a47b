/*
 * Renders a struck-through price in the outline colour inside a column: the amount less the
 * Elronix balance, prefixed by the rate's currency sign, animated in and out by the discount flag.
 */
package com.elronix.spend.main.keypad

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.elronix.core.entity.ExchangeRate
import com.elronix.spend.getAmount
import com.elronix.spend.getCurrencySign
import com.elronix.spend.roundToCents

import java.math.BigDecimal

@Composable
internal fun ColumnScope.ElronixBalanceStrikethrough(
    hasDiscount: State<Boolean>,
    palette: ColorScheme,
    amount: String,
    exchangeRate: State<ExchangeRate?>,
    elronixBalance: State<BigDecimal>,
) {
    // Visibility follows the current value of hasDiscount, so the text animates in when it turns
    // true and out when it turns false.
    AnimatedVisibility(visible = hasDiscount.value) {
        // Shows amount minus Elronix balance, e.g. "20" - 5 gives "15.00", rounded half up to cents.
        Text(
            text = remember(amount) {
                // This is remembered per amount only, but the derived state reads exchangeRate and
                // elronixBalance, so their changes still update the text; a null rate leaves the
                // sign empty.
                derivedStateOf {
                    "${exchangeRate.value?.getCurrencySign() ?: ""}${
                        amount.getAmount()
                            .subtract(elronixBalance.value).roundToCents().toPlainString()
                    }"
                }
            }.value,
            style = TextStyle(
                color = palette.outline,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                textDecoration = TextDecoration.LineThrough
            )
        )
    }
}
