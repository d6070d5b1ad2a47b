package com.elronix.core.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Price of one unit of an asset in the unit of account; label is the price for display.
 */
@Serializable
data class ExchangeRate(
    val id: String,
    @SerialName("asset_id") val assetId: String,
    val price: String,
    val label: String,
    val precision: Int = 2,
    @SerialName("expires_at") val expiresAt: Long = 0,
)
