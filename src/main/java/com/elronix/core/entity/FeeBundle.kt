package com.elronix.core.entity

/**
 * A fee ready for display: its label and, when known, the fee itself.
 */
data class FeeBundle(
    val label: String,
    val fee: TransactionFee? = null,
)
