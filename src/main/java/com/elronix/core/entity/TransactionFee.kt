package com.elronix.core.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Network fee for paying with assetId, charged in transactionAssetId.
 */
@Serializable
data class TransactionFee(
    @SerialName("asset_id") val assetId: String,
    @SerialName("transaction_asset_id") val transactionAssetId: String,
    val price: TransactionFeePrice? = null,
)
