/*
 * Presents a nullable session-data flow as a non-null CommerceSession.Data flow by collecting the
 * upstream through a CommerceSessionFilterCollector wrapping the caller's collector.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommerceSessionFilter(
    private val upstream: Flow<CommerceSession.Data?>
) : Flow<CommerceSession.Data> {

    override suspend fun collect(collector: FlowCollector<CommerceSession.Data>) {
        upstream.collect(CommerceSessionFilterCollector(collector))
    }
}
