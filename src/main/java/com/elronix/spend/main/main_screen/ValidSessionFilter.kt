/*
 * Wraps a downstream collector and forwards only sessions that pass isValid; invalid ones are
 * dropped silently, with no error or substitute value.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import com.elronix.spend.isValid
import kotlinx.coroutines.flow.FlowCollector

class ValidSessionFilter(
    private val collector: FlowCollector<CommerceSession.Data>
) : FlowCollector<CommerceSession.Data> {
    override suspend fun emit(value: CommerceSession.Data): Unit =
        if (value.isValid) {
            collector.emit(value)
        } else {
            Unit
        }
}
