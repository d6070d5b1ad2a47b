/*
 * Tags a possibly null session's legacy flag through the view model, refreshes the account when
 * the session is closed, and publishes the session or null to the shared flow.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import com.elronix.spend.isClosed
import com.elronix.spend.isCompleted
import kotlinx.coroutines.flow.FlowCollector

internal class CheckLastSessionCollector(private val model: SpendViewModel) : FlowCollector<CommerceSession.Data?> {

    override suspend fun emit(value: CommerceSession.Data?) {
        val session = CommerceSession(data = value?.copy(isLegacy = model.isLegacy(value)))
        if (session.isClosed) {
            model.getAccount(false)
        }
        // Null data fails this test, so it is published as a session with no data.
        if (session.data?.isLegacy == false && session.isCompleted) {
            model._commerceSession.emit(null)
        } else {
            model._commerceSession.emit(session)
        }
    }
}
