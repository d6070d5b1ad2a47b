package com.elronix.spend.main.main_screen

import com.elronix.core.entity.Account
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Account?>.loadAccount(
    useCache: Boolean,
    model: SpendViewModel,
) {
    // The cached account is emitted first so observers see data before the network call finishes.
    if (useCache) {
        emit(value = model.interactor.getAccountCached())
    }

    // Fetched before the unit of account, so a failure here skips both updates and the second
    // emit.
    val account = model.interactor.getAccount()

    // The unit of account is refreshed before the fresh account is emitted
    model._unitOfAccount.value = model.interactor.getUnitOfAccount()

    emit(value = account)
}
