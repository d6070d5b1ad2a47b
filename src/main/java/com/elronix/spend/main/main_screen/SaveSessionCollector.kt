/*
 * Saves each created session as received, then saves its id as the last session and publishes a
 * copy marked legacy to the shared session flow.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import kotlinx.coroutines.flow.FlowCollector

internal class SaveSessionCollector(private val model: SpendViewModel) :
    FlowCollector<CommerceSession.Data> {

    override suspend fun emit(value: CommerceSession.Data) {
        model.saveBrandSession(value)
        val lastSession = value.copy(isLegacy = true)
        model.saveLastSessionId(lastSession.id)
        model._commerceSession.emit(CommerceSession(data = lastSession))
    }
}
