/*
 * Serializable asset whose equality and hash depend only on id. Two instances with different
 * names, colors or icons still compare equal.
 */
package com.elronix.core.shared

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys icon_url and display_name map to camelCase fields. Every field except id defaults
 * to null.
 */
@Serializable
class Asset(@SerialName("icon_url") val iconUrl: String? = null,
            val symbol: String? = null,
            val color: String? = null,
            @SerialName("display_name") val displayName: String? = null,
            val livemode: Boolean? = null,
            val id: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this::class.java != other?.let { it::class.java }) return false
        other as Asset

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
