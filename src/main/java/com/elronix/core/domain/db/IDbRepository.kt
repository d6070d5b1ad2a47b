/*
 * Declares storage operations for exchange rates, one-time keys, assets, brands, brand sessions
 * and transaction fees. Every method is a suspend function, so callers must run inside a
 * coroutine. Most entity groups share a get, save and delete trio, and some groups add Boolean
 * checks for id coverage or outdated entries.
 */
package com.elronix.core.domain.db

import com.elronix.core.data.db.BrandSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey
import com.elronix.core.entity.TransactionFee
import com.elronix.core.shared.Asset
import com.elronix.core.shared.Brand

interface IDbRepository {

    /**
     * Answers with a single Boolean for the whole id list, not one result per id.
     */
    suspend fun containsAllExchangeRates(ids: List<String>): Boolean

    suspend fun hasOutdatedExchangeRates(): Boolean

    suspend fun getExchangeRates(): List<ExchangeRate>

    suspend fun getExchangeRateById(id: String): ExchangeRate

    suspend fun saveExchangeRates(items: List<ExchangeRate>)

    suspend fun deleteExchangeRates()

    suspend fun containsAllOneTimeKeys(ids: List<String>): Boolean

    suspend fun hasOutdatedOneTimeKeys(): Boolean

    /**
     * The return type is non-nullable, so a missing key cannot be reported as null through this
     * signature.
     */
    suspend fun getOneTimeKeyByLiveMode(
        livemode: Boolean
    ): OneTimeKey

    suspend fun getOneTimeKeyByAssetId(
        id: String
    ): OneTimeKey

    suspend fun getOneTimeKeys(): List<OneTimeKey>

    suspend fun saveOneTimeKeys(items: List<OneTimeKey>)

    suspend fun deleteOneTimeKeys()

    suspend fun getAssets(): List<Asset>

    /**
     * Takes ids as an Array, while the containsAll methods take a List.
     */
    suspend fun getAssetsById(ids: Array<String>): List<Asset>

    suspend fun saveAssets(items: List<Asset>)

    suspend fun deleteAssets()

    suspend fun getBrands(): List<Brand>

    suspend fun saveBrands(items: List<Brand>)

    suspend fun deleteBrands()

    /**
     * This is the only lookup here with a nullable return, so a missing session can come back as
     * null.
     */
    suspend fun getBrandSession(sessionId: String): BrandSession?

    suspend fun deleteOutdatedSessions()

    /**
     * Takes an Array of session ids, so several sessions can be removed in one call.
     */
    suspend fun deleteBrandSession(sessionIds: Array<String>)

    /**
     * Receives a BrandSession, the same type that getBrandSession returns.
     */
    suspend fun saveTransaction(brandSession: BrandSession)

    suspend fun getTransactionFees(): List<TransactionFee>

    suspend fun getTransactionFeeByAssetId(id: String): TransactionFee

    /**
     * Selects by a transaction asset id, a different key from the one getTransactionFeeByAssetId
     * takes.
     */
    suspend fun getTransactionFeeByTransactionAssetId(id: String): TransactionFee

    suspend fun saveTransactionFees(items: List<TransactionFee>)

    suspend fun deleteTransactionFees()

    suspend fun clearAllTables()
}
