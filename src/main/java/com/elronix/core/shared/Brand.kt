/*
 * A merchant brand; only id is required, name and logo URL may be absent.
 */
package com.elronix.core.shared

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Brand(
    val id: String,
    val name: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null,
)
