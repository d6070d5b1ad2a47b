package com.elronix.core.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user's account; balance is the Elronix balance in the unit of account.
 */
@Serializable
data class Account(
    val id: String,
    val email: String? = null,
    @SerialName("first_name") val firstName: String? = null,
    @SerialName("last_name") val lastName: String? = null,
    val balance: String? = null,
    @SerialName("unit_of_account") val unitOfAccount: String? = null,
    val notifications: List<String>? = null,
    @SerialName("created_at") val createdAt: Long? = null,
    @SerialName("deletion_pending") val deletionPending: Boolean = false,
)
