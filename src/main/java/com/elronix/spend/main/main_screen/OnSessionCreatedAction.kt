/*
 * After a session is created, stores its id as the brand session, deletes outdated sessions and
 * starts the close timeout.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession

internal class OnSessionCreatedAction(private val model: SpendViewModel) :
    suspend (CommerceSession.Data) -> Unit {

    override suspend fun invoke(data: CommerceSession.Data) {
        model.brandSessionId.value = data.id
        model.interactor.deleteOutdatedSessions()
        model.initCloseSessionTimeout()
    }
}
