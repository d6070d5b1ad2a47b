/*
 * Declares token operations: reading, refreshing with request headers, expiration, saving and
 * dropping cache.
 */
package com.elronix.core.domain.data

import com.elronix.core.data.rest.HeadersBundle

interface ITokenProvider {
    fun getToken(): String
    fun getRefreshToken(headersBundle: HeadersBundle): String
    fun getTokenExpiration(): Long
    fun saveToken(token: String)
    fun dropCache()
}
