/*
 * Answers each ISpendInteractor call with fixed values, so previews render with no network or
 * storage. Nothing is kept between calls: every save method does nothing and every getter returns
 * the same sample, so a change never shows up in a later read.
 */
package com.elronix.spend.domain

import com.elronix.core.entity.Account
import com.elronix.core.entity.AppAccount
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey
import com.elronix.core.entity.SseEvent
import com.elronix.core.entity.TransactionFee
import com.elronix.core.shared.Brand
import com.elronix.core.shared.ConnectionState
import com.elronix.core.shared.Promotion
import com.elronix.spend.MockFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import java.math.BigDecimal

/**
 * For previews only: answers from MockFactory and never reaches a server.
 */
internal class FakeInteractor : ISpendInteractor {
    /**
     * getAccount and getAccountCached both return this instance, whose balance is 5.00.
     */
    private val account = Account(id = "account_1", email = "user@company.example", balance = "5.00")
    /**
     * The session methods return either this open session on the sample brand or a copy of it with
     * the status or amount changed, so each call starts again from this value.
     */
    private val session = CommerceSession.Data(id = "cs_1", status = "open", amount = "10.00", brand = MockFactory.brand)

    override suspend fun getAccount() = account
    override suspend fun getAccountCached() = account
    override suspend fun getUnitOfAccount() = "USD"
    /**
     * The flag is set only on the returned copy; a later getAccount still returns the account
     * without it.
     */
    override suspend fun deleteAccount() = account.copy(deletionPending = true)
    override suspend fun getAppAccounts() = getLocalAppAccounts()
    /**
     * Returns one account holding the sample asset, which has asset data but, unlike mockedBundle,
     * no rate or balances.
     */
    override suspend fun getLocalAppAccounts() =
        listOf(AppAccount(accountId = "account_1", displayName = "Wallet", availableAssets = arrayListOf(MockFactory.mockSelectedAsset.asset)))
    override suspend fun getExchangeRates() = listOf(MockFactory.exchangeRate)
    override suspend fun getOneTimeKeys() = emptyList<OneTimeKey>()
    override suspend fun getTransactionFees() = emptyList<TransactionFee>()
    /**
     * listOfNotNull turns the nullable assetData into a list with one element.
     */
    override suspend fun getAssets() = listOfNotNull(MockFactory.mockSelectedAsset.asset.assetData)
    /**
     * Builds a promotion on the sample asset with percent 10 and limit 5, in the argument order
     * SpendInteractor uses.
     */
    override suspend fun getPromotions() = listOf(Promotion(MockFactory.mockSelectedAsset.asset, BigDecimal(10), BigDecimal(5)))
    override suspend fun getBrands() = listOf(MockFactory.brand)
    override suspend fun getLocalBrands() = getBrands()
    override suspend fun saveBrands(brands: List<Brand>) {}
    override suspend fun createCommerceSession(brandId: String, amount: String, unitOfAccount: String, paymentAssets: String) =
        session.copy(amount = amount)
    override suspend fun getCommerceSession(id: String) = session
    override suspend fun payCommerceSession(id: String, assetId: String) = session.copy(status = "completed")
    override suspend fun approveCommerceSession(id: String) = session.copy(status = "completed")
    override suspend fun saveBrandSession(data: CommerceSession.Data) {}
    override suspend fun deleteOutdatedSessions() {}
    override suspend fun getLastSessionId(): String? = null
    override suspend fun saveLastSessionId(id: String?) {}
    /**
     * The connection always reads as available, and the event stream completes without emitting
     * anything.
     */
    override fun getConnectionState(): Flow<ConnectionState> = flowOf(ConnectionState.Available)
    override fun listenEvents(): Flow<SseEvent> = emptyFlow()
    override suspend fun saveLastEventId(id: String?) {}
}
