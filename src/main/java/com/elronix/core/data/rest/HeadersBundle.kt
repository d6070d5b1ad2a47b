package com.elronix.core.data.rest

/**
 * The headers of the request that needs a fresh token (its Authorization names the token to refresh).
 */
data class HeadersBundle(val headers: Map<String, String>)
