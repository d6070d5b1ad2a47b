package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class RetryDelayPredicate : suspend (FlowCollector<CommerceSession.Data>, Throwable, Long) -> Boolean {
    // Waits one second before each retry and allows up to five attempts.
    override suspend fun invoke(
        collector: FlowCollector<CommerceSession.Data>,
        e: Throwable,
        retryCount: Long
    ): Boolean {
        // The wait also happens before giving up, so the final failure surfaces one second late.
        delay(1000L)
        // retryWhen counts from 0, so counts 0 through 4 retry, and the next failure is rethrown.
        return retryCount < 5L
    }
}
