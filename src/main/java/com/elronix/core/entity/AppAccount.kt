/*
 * Models an account for kotlinx.serialization, which reads the JSON keys account_id and assets
 * into accountId and availableAssets; missing optional fields become null or an empty list.
 */
package com.elronix.core.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class AppAccount(
    @SerialName("account_id") val accountId: String,
    val displayName: String? = null,
    val unitOfAccount: String? = null,
    val icon: String? = null,
    @SerialName("assets") val availableAssets: ArrayList<AvailableAsset> = arrayListOf(),
)
