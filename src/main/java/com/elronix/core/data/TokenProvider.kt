/*
 * Keeps the session token and its expiry in a private SharedPreferences file. A refresh POSTs an
 * empty body to v1/auth/refresh on Elronix.apiHost, carrying the caller's headers. A successful
 * refresh saves the answer's token and expiry before returning the token. A failed one throws the
 * ApiException that ErrorParser builds from the body. getRefreshToken blocks its thread on the
 * network call.
 */
package com.elronix.core.data

import android.content.Context
import com.elronix.core.Elronix
import com.elronix.core.data.rest.ErrorParser
import com.elronix.core.data.rest.HeadersBundle
import com.elronix.core.domain.data.ITokenProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The server's answer to a sign-in or a refresh; canSpend: whether the user's residence is served. */
@Serializable
internal class TokenAnswer(
    val token: String,
    @SerialName("expires_at") val expiresAt: Long = 0,
    @SerialName("can_spend") val canSpend: Boolean = true,
)

/**
 * The token kept in SharedPreferences; a refresh asks the server for a new one with the given request headers.
 */
internal class TokenProvider(context: Context) : ITokenProvider {
    private val prefs = context.getSharedPreferences("elronix_token", Context.MODE_PRIVATE)
    /**
     * This is a separate plain client, so a refresh does not pass through RestClient's interceptor
     * or authenticator.
     */
    private val http = OkHttpClient()
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Answers an empty string when nothing was saved; RestClient reads empty as signed out and
     * sends no Authorization header.
     */
    override fun getToken(): String = prefs.getString(TOKEN, null).orEmpty()

    /**
     * Answers 0 when no expiry was saved, which RestClient never treats as expired.
     */
    override fun getTokenExpiration(): Long = prefs.getLong(EXPIRES_AT, 0L)

    override fun saveToken(token: String) = prefs.edit().putString(TOKEN, token).apply()

    fun save(answer: TokenAnswer) = prefs.edit().putString(TOKEN, answer.token).putLong(EXPIRES_AT, answer.expiresAt).apply()

    override fun getRefreshToken(headersBundle: HeadersBundle): String {
        val request = Request.Builder().url(Elronix.apiHost.trimEnd('/') + "/v1/auth/refresh")
            .headers(headersBundle.headers.toHeaders()).post(ByteArray(0).toRequestBody()).build()
        return http.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw ErrorParser.parseBody(response.code, text)
            json.decodeFromString<TokenAnswer>(text).also(::save).token
        }
    }

    override fun dropCache() = prefs.edit().clear().apply()

    private companion object {
        const val TOKEN = "token"
        const val EXPIRES_AT = "expires_at"
    }
}
