package com.elronix.core.data.db

/**
 * A commerce session started with a brand, kept until it is outdated.
 */
data class BrandSession(
    val sessionId: String,
    val brandId: String,
    val amount: String,
    val createdAt: Long,
)
