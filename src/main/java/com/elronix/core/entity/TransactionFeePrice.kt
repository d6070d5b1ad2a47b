/*
 * Serializable value holding an optional fee amount, label and priority, all strings.
 */
package com.elronix.core.entity

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to null through the defaults.
 */
@Serializable
data class TransactionFeePrice(
    val amount: String? = null,
    val label: String? = null,
    val priority: String? = null
)
