/*
 * Sends every SDK API call through one OkHttpClient. Its interceptor attaches the saved token, and
 * its authenticator retries a refused call once after a refresh. get, post and delete wrap call
 * with JSON encoding and decoding. call runs the blocking request on Dispatchers.IO and throws an
 * ApiException for any non-2xx answer. events opens a server-sent-event stream and ends its flow
 * when the stream closes or fails.
 */
package com.elronix.core.data.rest

import com.elronix.core.Elronix
import com.elronix.core.domain.data.ITokenProvider
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.SseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import java.util.concurrent.TimeUnit

/**
 * The Elronix API at Elronix.apiHost: JSON calls signed with the saved token (refreshed when it has expired or the
 * server refuses it) and the server's event stream.
 */
internal class RestClient(private val tokenProvider: ITokenProvider) {
    /**
     * explicitNulls = false leaves null properties out of encoded bodies. The field is public
     * because the public inline reified functions read it.
     */
    val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    private val http: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            var token = tokenProvider.getToken()
            // Refreshes ahead of sending only when a token exists and its expiry is set and
            // already past. An expiry of 0 never triggers a refresh, while an expiry of 5,000 with
            // now at 10,000 does. A failed refresh keeps the old token, leaving a refusal to the
            // authenticator.
            if (token.isNotEmpty() && tokenProvider.getTokenExpiration() in 1 until System.currentTimeMillis()) {
                token = runCatching { tokenProvider.getRefreshToken(HeadersBundle(mapOf(AUTHORIZATION to "Bearer $token"))) }
                    .getOrDefault(token)
            }
            val request = chain.request()
            // With no token the request goes out unchanged, and the authenticator then skips it
            // because it has no Authorization header.
            chain.proceed(if (token.isEmpty()) request else request.newBuilder().header(AUTHORIZATION, "Bearer $token").build())
        }
        .authenticator { _, response ->
            // A refused token is refreshed once and the call repeated with the new one.
            if (response.priorResponse != null || response.request.header(AUTHORIZATION) == null) null
            else runCatching { tokenProvider.getRefreshToken(HeadersBundle(response.request.headers.toMap())) }.getOrNull()
                ?.let { response.request.newBuilder().header(AUTHORIZATION, "Bearer $it").build() }
        }
        .build()

    suspend inline fun <reified T> get(path: String): T = json.decodeFromString(call("GET", path, null))

    suspend inline fun <reified T> post(path: String, body: Map<String, String> = emptyMap()): T =
        json.decodeFromString(call("POST", path, json.encodeToString(body)))

    suspend inline fun <reified T> delete(path: String): T = json.decodeFromString(call("DELETE", path, null))

    /** The answer's body; a failed call throws its error body as an ApiException. */
    suspend fun call(method: String, path: String, body: String?): String = withContext(Dispatchers.IO) {
        // A null body suits GET and DELETE. OkHttp rejects POST without a body, and post always
        // supplies at least "{}".
        val request = Request.Builder().url(url(path)).method(method, body?.toRequestBody(JSON)).build()
        http.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw ErrorParser.parseBody(response.code, text)
            text
        }
    }

    /** The server's events after lastEventId; "session" events carry a commerce session. */
    fun events(lastEventId: String?): Flow<SseEvent> = callbackFlow {
        val request = Request.Builder().url(url("v1/events")).apply { lastEventId?.let { header("Last-Event-ID", it) } }.build()
        // A read timeout of 0 disables the timeout, so a quiet stream stays open. The copied
        // client keeps the interceptor and authenticator, so the stream is signed too.
        val source = EventSources.createFactory(http.newBuilder().readTimeout(0, TimeUnit.SECONDS).build())
            .newEventSource(request, object : EventSourceListener() {
                override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                    // trySend does not wait: if the collector lags and the flow's buffer is full,
                    // the event is lost.
                    trySend(
                        if (type == "session") SseEvent.Session(CommerceSession(json.decodeFromString<CommerceSession.Data>(data)), id)
                        else SseEvent.Other(type.orEmpty(), data, id)
                    )
                }

                override fun onClosed(eventSource: EventSource) {
                    channel.close()
                }

                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    // An unsuccessful HTTP answer becomes an ApiException built from its body.
                    // Otherwise the throwable becomes a connection error, and the flow ends with
                    // that exception.
                    channel.close(response?.takeIf { !it.isSuccessful }?.let { ErrorParser.parseBody(it.code, it.body?.string()) }
                        ?: ErrorParser.parseError(t))
                }
            })
        awaitClose { source.cancel() }
    }

    private fun url(path: String) = Elronix.apiHost.trimEnd('/') + "/" + path

    companion object {
        const val AUTHORIZATION = "Authorization"
        private val JSON = "application/json".toMediaType()
    }
}
