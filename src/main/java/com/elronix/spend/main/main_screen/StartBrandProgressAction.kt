/*
 * Flow start hook that only starts the brand progress indicator; the collector is ignored, so
 * nothing is emitted.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import kotlinx.coroutines.flow.FlowCollector

internal class StartBrandProgressAction(private val model: SpendViewModel) :
    suspend (FlowCollector<CommerceSession.Data>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<CommerceSession.Data>) {
        model.startBrandProgress()
    }
}
