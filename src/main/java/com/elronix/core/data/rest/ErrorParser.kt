package com.elronix.core.data.rest

import com.elronix.core.entity.error.ApiException
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * A failed call's error body becomes an ApiException with its code, message, type and trace id; any other throwable
 * is a connection problem: no code, its own message.
 */
internal object ErrorParser {
    private val json = Json { ignoreUnknownKeys = true }

    @Serializable
    private class ErrorBody(
        val code: Int? = null,
        val message: String? = null,
        val type: String? = null,
        @SerialName("trace_id") val traceId: String? = null,
    )

    /**
     * An ApiException passes through unchanged; a null throwable gives a connection error with no
     * message.
     */
    fun parseError(throwable: Throwable?): ApiException =
        throwable as? ApiException ?: ApiException(message = throwable?.message, type = "connection_error")

    fun parseBody(status: Int, body: String?): ApiException {
        /**
         * A body that isn't the error JSON, such as an HTML 502 page, keeps the HTTP status as
         * code and the raw body as message.
         */
        val error = runCatching { json.decodeFromString<ErrorBody>(body.orEmpty()) }.getOrNull()
        return ApiException(error?.code ?: status, error?.message ?: body, error?.type, error?.traceId)
    }
}
