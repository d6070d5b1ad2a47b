/*
 * Forwards each non-null Account to the downstream collector and drops nulls, so downstream never
 * receives null.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.Account
import kotlinx.coroutines.flow.FlowCollector

class AccountFilterCollector(
    private val downstream: FlowCollector<Account>
) : FlowCollector<Account?> {

    override suspend fun emit(value: Account?) {
        if (value != null) {
            downstream.emit(value)
        }
    }
}
