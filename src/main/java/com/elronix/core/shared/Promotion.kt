package com.elronix.core.shared

import com.elronix.core.entity.AvailableAsset
import java.math.BigDecimal

/**
 * A discount on paying with asset, in percent, up to the given limits.
 */
data class Promotion(
    val asset: AvailableAsset,
    val percent: BigDecimal,
    val baseCurrencyLimit: BigDecimal? = null,
    val assetDiscountLimit: BigDecimal? = null,
)
