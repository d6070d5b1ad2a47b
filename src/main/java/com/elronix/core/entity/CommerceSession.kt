/*
 * Wraps the server's session payload, so an absent session is a CommerceSession with null data.
 * RestClient builds one from each "session" event.
 */
package com.elronix.core.entity

import com.elronix.core.shared.Brand
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A payment to a merchant; data is null when there is no session.
 */
@Serializable
data class CommerceSession(val data: Data? = null) {

    val id: String? get() = data?.id

    /**
     * Only id, status and amount are required; the other fields default when omitted.
     */
    @Serializable
    data class Data(
        val id: String,
        val status: String,
        val amount: String,
        @SerialName("unit_of_account") val unitOfAccount: String? = null,
        @SerialName("payment_asset") val paymentAsset: String? = null,
        val brand: Brand? = null,
        @SerialName("requires_approval") val requiresApproval: Boolean = false,
        @SerialName("is_legacy") val isLegacy: Boolean = false,
        @SerialName("created_at") val createdAt: Long = 0,
        @SerialName("expires_at") val expiresAt: Long = 0,
    )
}
