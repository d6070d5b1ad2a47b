/*
 * Holds the current ApiError in a StateFlow for observers. setError maps through ApiErrorAdapter,
 * setApiError always yields a ReportEntity, and clearError resets the value to null.
 */
package com.elronix.core.shared

import com.elronix.core.entity.error.ApiException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class ApiErrorHandler {

    private val _error: MutableStateFlow<ApiError?> = MutableStateFlow(null)
    val error = _error.asStateFlow()

    fun setError(e: Throwable?) {
        _error.value = ApiErrorAdapter.parseError(e)
    }

    fun setApiError(e: ApiException) {
        _error.value = ApiError.ReportEntity(message = e.message, traceId = e.traceId)
    }

    fun clearError() {
        _error.value = null
    }
}
