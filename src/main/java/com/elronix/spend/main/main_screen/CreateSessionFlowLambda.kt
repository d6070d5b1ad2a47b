/*
 * Supplies the flow body that creates one commerce session through the interactor and emits the
 * returned data once. The unit of account is fetched from the interactor on each invocation rather
 * than held in a field.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.CommerceSession
import kotlinx.coroutines.flow.FlowCollector

internal class CreateSessionFlowLambda(
    private val model: SpendViewModel,
    private val brandId: String,
    private val amount: String,
    private val paymentAssetId: String
) : suspend (FlowCollector<CommerceSession.Data>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<CommerceSession.Data>) {
        collector.emit(
            model.interactor.createCommerceSession(
                brandId = brandId,
                amount = amount,
                unitOfAccount = model.interactor.getUnitOfAccount(),
                paymentAssets = paymentAssetId
            )
        )
    }
}
