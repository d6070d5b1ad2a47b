/*
 * Pushes each account into SpendViewModel: stores it, emits an Account event when non-null, and
 * swaps in its notifications under the model mutex.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.Account
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

class AccountStateCollector(
    private val model: SpendViewModel,
) : FlowCollector<Account?> {

    override suspend fun emit(value: Account?) {
        model._account.value = value
        model._account.value?.let { SpendViewModel.eventFlow.emit(value = Event.Account(it)) }
        model.mutex.withLock {
            // A null account or null notifications list keeps the previous notifications.
            value?.notifications?.let {
                model._notifications.clear()
                model._notifications.addAll(it)
            }
        }
    }
}
