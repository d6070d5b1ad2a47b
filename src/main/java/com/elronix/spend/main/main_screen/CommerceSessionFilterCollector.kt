/*
 * Passes each non-null session data value to downstream and drops nulls, so downstream only ever
 * receives CommerceSession.Data.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only non-null session data downstream.
 */
class CommerceSessionFilterCollector(
    private val downstream: FlowCollector<CommerceSession.Data>
) : FlowCollector<CommerceSession.Data?> {

    override suspend fun emit(value: CommerceSession.Data?) {
        if (value != null) {
            downstream.emit(value)
        }
    }
}
