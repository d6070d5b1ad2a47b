/*
 * Turns a nullable Account flow into a non-null one by routing upstream values through
 * AccountFilterCollector.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.Account
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccountFilter(
    private val upstream: Flow<Account?>,
) : Flow<Account> {

    /**
     * Each collect call collects the upstream anew.
     */
    override suspend fun collect(collector: FlowCollector<Account>) {
        upstream.collect(collector = AccountFilterCollector(downstream = collector))
    }
}
