/*
 * Declares the data calls the spend view models make, so SpendInteractor can serve the app and
 * FakeInteractor can serve previews through the same methods. Every method suspends except
 * getConnectionState and listenEvents, which return Flows.
 */
package com.elronix.spend.domain

import com.elronix.core.entity.Account
import com.elronix.core.entity.AppAccount
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey
import com.elronix.core.entity.SseEvent
import com.elronix.core.entity.TransactionFee
import com.elronix.core.shared.Asset
import com.elronix.core.shared.Brand
import com.elronix.core.shared.ConnectionState
import com.elronix.core.shared.Promotion
import kotlinx.coroutines.flow.Flow

/**
 * What the spend view models ask of the server and of the local store.
 */
interface ISpendInteractor {
    suspend fun getAccount(): Account
    /**
     * In SpendInteractor this returns null when no account has been stored yet, and it makes no
     * request.
     */
    suspend fun getAccountCached(): Account?
    suspend fun getUnitOfAccount(): String
    suspend fun deleteAccount(): Account

    /**
     * Refreshes from the server, whereas getLocalAppAccounts reads only what the last refresh
     * stored.
     */
    suspend fun getAppAccounts(): List<AppAccount>
    suspend fun getLocalAppAccounts(): List<AppAccount>
    suspend fun getExchangeRates(): List<ExchangeRate>
    suspend fun getOneTimeKeys(): List<OneTimeKey>
    suspend fun getTransactionFees(): List<TransactionFee>
    suspend fun getAssets(): List<Asset>
    /** The discounts on paying with an asset of the user's app accounts. */
    suspend fun getPromotions(): List<Promotion>

    suspend fun getBrands(): List<Brand>
    /** The brands in the order saved by saveBrands, empty before the first save. */
    suspend fun getLocalBrands(): List<Brand>
    suspend fun saveBrands(brands: List<Brand>)

    /**
     * amount and paymentAssets are strings and go into the request body exactly as given.
     */
    suspend fun createCommerceSession(brandId: String, amount: String, unitOfAccount: String, paymentAssets: String): CommerceSession.Data
    suspend fun getCommerceSession(id: String): CommerceSession.Data
    suspend fun payCommerceSession(id: String, assetId: String): CommerceSession.Data
    suspend fun approveCommerceSession(id: String): CommerceSession.Data
    suspend fun saveBrandSession(data: CommerceSession.Data)
    suspend fun deleteOutdatedSessions()
    /**
     * SpendInteractor keeps the last session id and the last event id in preferences; passing null
     * to either save method clears that id.
     */
    suspend fun getLastSessionId(): String?
    suspend fun saveLastSessionId(id: String?)

    fun getConnectionState(): Flow<ConnectionState>
    fun listenEvents(): Flow<SseEvent>
    suspend fun saveLastEventId(id: String?)
}
