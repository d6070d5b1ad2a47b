/*
 * Signals a deleted session with a CommerceSessionUpdate event carrying null data.
 */
package com.elronix.spend.main.main_screen

internal suspend fun emitDeletedCommerceSession() {
    SpendViewModel.eventFlow.emit(Event.CommerceSessionUpdate(null))
}
