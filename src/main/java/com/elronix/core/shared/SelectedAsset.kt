package com.elronix.core.shared

import com.elronix.core.entity.AvailableAsset

/**
 * The asset of one app account that pays; coveredByAccount is the part the Elronix balance covers.
 */
data class SelectedAsset(
    val accountId: String,
    val asset: AvailableAsset,
    val name: String,
    val icon: String? = null,
    val inUse: Boolean = false,
    val coveredByAccount: String? = null,
)
