/*
 * A serializable value with a prefix, a secret and a length, all required when decoding.
 */
package com.elronix.core.entity

import kotlinx.serialization.Serializable

@Serializable
data class AssetKey(
    val prefix: String,
    val secret: String,
    val length: Int,
)
