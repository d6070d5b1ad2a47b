package com.elronix.core.entity

import com.elronix.core.shared.Asset
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.math.BigDecimal

/**
 * An asset of an app account as the server sends it; the transient fields are filled in by the
 * SDK from the assets, exchange rates and fees it holds.
 */
@Serializable
data class AvailableAsset(
    @SerialName("asset_id") val assetId: String,
    val balance: String? = null,
    @SerialName("spendable_balance") val spendable: String? = null,
    @SerialName("available_label") val availableLabel: String? = null,
    @Transient val assetData: Asset? = null,
    @Transient val exchangeRate: ExchangeRate? = null,
    @Transient val balanceBundle: BalanceBundle? = null,
    @Transient val fee: FeeBundle? = null,
)

/**
 * Balances of one asset in the unit of account, with their display labels.
 */
data class BalanceBundle(
    val total: BigDecimal,
    val totalLabel: String,
    val available: BigDecimal,
    val availableLabel: String,
)
