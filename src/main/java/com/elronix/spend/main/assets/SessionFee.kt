package com.elronix.spend.main.assets

import java.math.BigDecimal

/**
 * Fee of a commerce session, given as an asset amount with its fiat equivalent and display labels.
 */
data class SessionFee(
    // asset equivalent fiat
    val equivalent: BigDecimal,
    val equivalentLabel: String,
    // asset amount
    val amount: BigDecimal,
    // asset amount/equivalent price
    val amountPriceLabel: String,
    // asset amount label
    val amountLabel: String,
)
