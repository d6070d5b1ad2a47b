/*
 * Cached by DbRepository, which finds a key by asset_id or livemode and checks expires_at.
 */
package com.elronix.core.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OneTimeKey(
    val id: String,
    @SerialName("asset_id") val assetId: String,
    val livemode: Boolean = false,
    val key: AssetKey,
    @SerialName("expires_at") val expiresAt: Long = 0,
)
