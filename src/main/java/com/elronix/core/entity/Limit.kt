/*
 * Holds one serializable limit record whose values are all optional, so partial payloads still
 * decode.
 */
package com.elronix.core.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any missing key falls back to null; resetsAt is read from the "resets_at" key.
 */
@Serializable
data class Limit(
    val amount: String? = null,
    val asset: String? = null,
    val description: String? = null,
    val label: String? = null,
    val name: String? = null,
    val remaining: String? = null,
    @SerialName("resets_at") val resetsAt: Long? = null
)
