/*
 * Handles a failed session-creation flow: it stops progress first, then sends an ApiException to
 * the API error path and any other throwable to the generic one.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.error.ApiException
import kotlinx.coroutines.flow.FlowCollector

internal class CreateSessionErrorAction(private val model: SpendViewModel) :
    suspend (FlowCollector<CommerceSession.Data>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<CommerceSession.Data>, e: Throwable) {
        model.stopProgress()
        when (e) {
            is ApiException -> model.errorHandler.setApiError(e)
            else -> model.errorHandler.setError(e)
        }
    }
}
