/*
 * Serves the spend screens from the server through RestClient and mirrors what it fetches locally.
 * Each refresh fetches first and replaces the stored copy only once the call returns, so a failed
 * call keeps the old data. App accounts are stored as the raw response text and decoded on every
 * read, when they are joined with the stored assets and rates. For that reason getAppAccounts
 * refreshes assets and rates before it reads.
 */
package com.elronix.spend.data

import android.content.Context
import com.elronix.core.data.connectionState
import com.elronix.core.data.db.BrandSession
import com.elronix.core.data.rest.RestClient
import com.elronix.core.domain.db.IDbRepository
import com.elronix.core.entity.Account
import com.elronix.core.entity.AppAccount
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey
import com.elronix.core.entity.TransactionFee
import com.elronix.core.shared.Asset
import com.elronix.core.shared.Brand
import com.elronix.core.shared.Promotion
import com.elronix.spend.domain.ISpendInteractor
import com.elronix.spend.getAmount
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * The spend screens' calls against the Elronix API; the account and the app accounts are kept in SharedPreferences,
 * assets, rates, fees, brands and sessions in the IDbRepository.
 */
internal class SpendInteractor(
    private val context: Context,
    private val rest: RestClient,
    private val db: IDbRepository,
) : ISpendInteractor {
    private val prefs = context.getSharedPreferences("elronix_spend", Context.MODE_PRIVATE)
    /**
     * Uses the client's own Json instance, so the cached account is encoded and decoded with the
     * same settings as network answers.
     */
    private val json = rest.json

    /**
     * Every fetch overwrites the cached copy that getAccountCached and getUnitOfAccount read.
     */
    override suspend fun getAccount() = rest.get<Account>("v1/account").also(::cache)

    override suspend fun getAccountCached() = prefs.getString(ACCOUNT, null)?.let { json.decodeFromString<Account>(it) }

    /**
     * Prefers the cached account and makes a request only when none is cached; a null unit of
     * account gives an empty string.
     */
    override suspend fun getUnitOfAccount() = (getAccountCached() ?: getAccount()).unitOfAccount.orEmpty()

    override suspend fun deleteAccount() = rest.delete<Account>("v1/account").also(::cache)

    private fun cache(account: Account) = prefs.edit().putString(ACCOUNT, json.encodeToString(account)).apply()

    /** Fetches the app accounts and the assets and rates they are filled in from. */
    override suspend fun getAppAccounts(): List<AppAccount> {
        // The body is stored without decoding; getLocalAppAccounts parses it each time it is read.
        prefs.edit().putString(APP_ACCOUNTS, rest.call("GET", "v1/app_accounts", null)).apply()
        getAssets()
        getExchangeRates()
        return getLocalAppAccounts()
    }

    override suspend fun getLocalAppAccounts(): List<AppAccount> {
        // With no stored answer the result is an empty list. associateBy keeps the last entry per
        // key, so if one asset has two stored rates the later one wins. An asset with no stored
        // data or rate gets null for that field.
        val accounts = prefs.getString(APP_ACCOUNTS, null)?.let { json.decodeFromString<List<AppAccount>>(it) } ?: return emptyList()
        val assets = db.getAssets().associateBy { it.id }
        val rates = db.getExchangeRates().associateBy { it.assetId }
        // the balances in the unit of account are compiled by the assets' view model, at its latest rates
        return accounts.map { account ->
            account.copy(availableAssets = account.availableAssets.mapTo(ArrayList()) { asset ->
                asset.copy(assetData = assets[asset.assetId], exchangeRate = rates[asset.assetId])
            })
        }
    }

    /**
     * deleteAssets runs only after the request returns, so an exception from rest.get leaves the
     * stored assets in place. The rate, one-time key and fee refreshes below work the same way.
     */
    override suspend fun getAssets() = rest.get<List<Asset>>("v1/assets").also { db.deleteAssets(); db.saveAssets(it) }

    /**
     * Decodes the server's promotion objects, whose field names use snake_case;
     * base_currency_limit may be absent, in which case it decodes as null.
     */
    @Serializable
    private class PromotionAnswer(
        @SerialName("asset_id") val assetId: String,
        val percent: String,
        @SerialName("base_currency_limit") val baseCurrencyLimit: String? = null,
    )

    /** The server's promotions on the assets of the locally kept app accounts. */
    override suspend fun getPromotions(): List<Promotion> {
        /**
         * mapNotNull drops promotions for assets missing from the stored app accounts. With only
         * asset_btc stored and answers for asset_btc and one other asset, only the asset_btc
         * promotion is returned. An asset held in two accounts maps to the account listed last.
         */
        val assets = getLocalAppAccounts().flatMap { it.availableAssets }.associateBy { it.assetId }
        return rest.get<List<PromotionAnswer>>("v1/promotions").mapNotNull { p ->
            assets[p.assetId]?.let { Promotion(it, p.percent.getAmount(), p.baseCurrencyLimit?.getAmount()) }
        }
    }

    override suspend fun getExchangeRates() =
        rest.get<List<ExchangeRate>>("v1/exchange_rates").also { db.deleteExchangeRates(); db.saveExchangeRates(it) }

    override suspend fun getOneTimeKeys() =
        rest.get<List<OneTimeKey>>("v1/one_time_keys").also { db.deleteOneTimeKeys(); db.saveOneTimeKeys(it) }

    override suspend fun getTransactionFees() =
        rest.get<List<TransactionFee>>("v1/fees").also { db.deleteTransactionFees(); db.saveTransactionFees(it) }

    /** The server's brands in the order the user saved, new ones last. */
    override suspend fun getBrands(): List<Brand> {
        val order = db.getBrands().map { it.id }
        // Known ids sort by their saved index, and new ones get Int.MAX_VALUE; sortedBy is stable,
        // so new brands stay in the server's order at the end. For example, saved [b, a] with
        // answer [a, c, b] gives [b, a, c]. That result is then saved, which drops any saved brand
        // the server no longer returns.
        return rest.get<List<Brand>>("v1/brands")
            .sortedBy { order.indexOf(it.id).takeIf { i -> i >= 0 } ?: Int.MAX_VALUE }
            .also { saveBrands(it) }
    }

    override suspend fun getLocalBrands() = db.getBrands()

    override suspend fun saveBrands(brands: List<Brand>) {
        db.deleteBrands()
        db.saveBrands(brands)
    }

    override suspend fun createCommerceSession(brandId: String, amount: String, unitOfAccount: String, paymentAssets: String) =
        rest.post<CommerceSession.Data>(
            "v1/commerce_sessions",
            mapOf("brand_id" to brandId, "amount" to amount, "unit_of_account" to unitOfAccount, "payment_assets" to paymentAssets),
        )

    override suspend fun getCommerceSession(id: String) = rest.get<CommerceSession.Data>("v1/commerce_sessions/$id")

    override suspend fun payCommerceSession(id: String, assetId: String) =
        rest.post<CommerceSession.Data>("v1/commerce_sessions/$id/pay", mapOf("asset_id" to assetId))

    override suspend fun approveCommerceSession(id: String) = rest.post<CommerceSession.Data>("v1/commerce_sessions/$id/approve")

    /**
     * A session without a brand is stored with an empty brand id, and a createdAt of zero or less
     * is replaced by the current time in milliseconds.
     */
    override suspend fun saveBrandSession(data: CommerceSession.Data) = db.saveTransaction(
        BrandSession(data.id, data.brand?.id.orEmpty(), data.amount, data.createdAt.takeIf { it > 0 } ?: System.currentTimeMillis())
    )

    override suspend fun deleteOutdatedSessions() = db.deleteOutdatedSessions()

    override suspend fun getLastSessionId() = prefs.getString(LAST_SESSION_ID, null)

    /**
     * A null id removes the key, since SharedPreferences treats putString(key, null) as remove.
     */
    override suspend fun saveLastSessionId(id: String?) = prefs.edit().putString(LAST_SESSION_ID, id).apply()

    override fun getConnectionState() = context.connectionState()

    /** The event stream from the last saved event id, read anew on every (re)subscription. */
    override fun listenEvents() = flow { emitAll(rest.events(prefs.getString(LAST_EVENT_ID, null))) }

    /**
     * The same null rule applies here: after the id is cleared, the next subscription passes no
     * event id.
     */
    override suspend fun saveLastEventId(id: String?) = prefs.edit().putString(LAST_EVENT_ID, id).apply()

    private companion object {
        const val ACCOUNT = "account"
        const val APP_ACCOUNTS = "app_accounts"
        const val LAST_SESSION_ID = "last_session_id"
        const val LAST_EVENT_ID = "last_event_id"
    }
}
