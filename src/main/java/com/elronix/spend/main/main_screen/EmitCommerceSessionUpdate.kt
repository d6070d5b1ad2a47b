/*
 * Broadcasts a session's data on the shared SpendViewModel event flow as a CommerceSessionUpdate
 * event.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession

internal suspend fun emitCommerceSessionUpdate(
    session: CommerceSession
) {
    SpendViewModel.eventFlow.emit(value = Event.CommerceSessionUpdate(session.data))
}
