/*
 * Serves the SDK's cached rates, keys, assets, brands, fees and brand sessions from one SQLite
 * file. Every public method suspends while io runs its block on Dispatchers.IO against
 * writableDatabase. Reads go through list, which returns rows in rowid order, or one, which
 * returns the first match. Writes go through save, which upserts a whole batch in one transaction.
 * Brand sessions are the one table kept as plain columns instead of JSON.
 */
package com.elronix.core.data.db

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.content.contentValuesOf
import androidx.core.database.sqlite.transaction
import com.elronix.core.domain.db.IDbRepository
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey
import com.elronix.core.entity.TransactionFee
import com.elronix.core.shared.Asset
import com.elronix.core.shared.Brand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * IDbRepository over Android's SQLite: each row keeps the item as JSON beside the columns it is looked up by.
 * A lookup by id that finds no row throws NoSuchElementException; only getBrandSession answers null.
 * Brand sessions older than a day are outdated.
 */
internal class DbRepository(context: Context) : SQLiteOpenHelper(context, "elronix.db", null, 1), IDbRepository {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The columns beside json exist only for WHERE clauses. Fees are keyed by the pair of asset
     * ids, so one asset may have one fee per transaction asset.
     */
    override fun onCreate(db: SQLiteDatabase) = listOf(
        "CREATE TABLE $RATES (id TEXT PRIMARY KEY, asset_id TEXT, expires_at INTEGER, json TEXT)",
        "CREATE TABLE $KEYS (id TEXT PRIMARY KEY, asset_id TEXT, livemode INTEGER, expires_at INTEGER, json TEXT)",
        "CREATE TABLE $ASSETS (id TEXT PRIMARY KEY, json TEXT)",
        "CREATE TABLE $BRANDS (id TEXT PRIMARY KEY, json TEXT)",
        "CREATE TABLE $FEES (asset_id TEXT, transaction_asset_id TEXT, json TEXT, PRIMARY KEY (asset_id, transaction_asset_id))",
        "CREATE TABLE $SESSIONS (session_id TEXT PRIMARY KEY, brand_id TEXT, amount TEXT, created_at INTEGER)",
    ).forEach(db::execSQL)

    /**
     * Any version change drops every table and rebuilds it empty, discarding the whole cache
     * instead of migrating it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    /**
     * SQLiteOpenHelper opens, creates or upgrades the file on first access, and this too happens
     * on the IO dispatcher.
     */
    private suspend fun <T> io(block: SQLiteDatabase.() -> T): T = withContext(Dispatchers.IO) { writableDatabase.block() }

    /**
     * Ordering by rowid gives save order. A row re-saved through CONFLICT_REPLACE is deleted and
     * reinserted, so it normally sorts after older rows. A json value that doesn't decode as T
     * throws.
     */
    private inline fun <reified T> SQLiteDatabase.list(table: String, where: String? = null, vararg args: String): List<T> =
        query(table, arrayOf("json"), where, args, null, null, "rowid").use { c ->
            generateSequence { if (c.moveToNext()) json.decodeFromString<T>(c.getString(0)) else null }.toList()
        }

    /**
     * When several rows match the column, for example two keys with the same asset_id, the
     * earliest in rowid order wins.
     */
    private inline fun <reified T> SQLiteDatabase.one(table: String, where: String, vararg args: String): T =
        list<T>(table, where, *args).firstOrNull() ?: throw NoSuchElementException("No $table row for ${args.joinToString()}")

    private fun SQLiteDatabase.count(table: String, where: String, vararg args: String) =
        DatabaseUtils.queryNumEntries(this, table, where, args)

    /**
     * Runs the batch in one transaction, so it is stored whole or not at all. A row whose primary
     * key already exists replaces the old row.
     */
    private fun SQLiteDatabase.save(table: String, rows: List<ContentValues>) =
        transaction { rows.forEach { insertWithOnConflict(table, null, it, SQLiteDatabase.CONFLICT_REPLACE) } }

    /**
     * Duplicates are removed so the count can equal the size. For example, ids [a, a, b] with rows
     * a and b present gives 2 == 2, so the answer is true. An empty list builds "id IN ()", which
     * SQLite accepts; the count is 0 and the answer is true.
     */
    private suspend fun containsAll(table: String, ids: List<String>) = io {
        val distinct = ids.distinct()
        count(table, "id IN (${distinct.joinToString { "?" }})", *distinct.toTypedArray()) == distinct.size.toLong()
    }

    /**
     * A row counts as outdated when its expires_at is below the current time in milliseconds. The
     * entities' default expiry of 0 is therefore always outdated.
     */
    private suspend fun hasOutdated(table: String) = io { count(table, "expires_at < ?", System.currentTimeMillis().toString()) > 0 }

    private suspend fun delete(table: String) = io { delete(table, null, null); Unit }

    override suspend fun containsAllExchangeRates(ids: List<String>) = containsAll(RATES, ids)
    override suspend fun hasOutdatedExchangeRates() = hasOutdated(RATES)
    override suspend fun getExchangeRates() = io { list<ExchangeRate>(RATES) }
    override suspend fun getExchangeRateById(id: String) = io { one<ExchangeRate>(RATES, "id = ?", id) }
    override suspend fun saveExchangeRates(items: List<ExchangeRate>) = io {
        save(RATES, items.map { contentValuesOf("id" to it.id, "asset_id" to it.assetId, "expires_at" to it.expiresAt, "json" to json.encodeToString(it)) })
    }
    override suspend fun deleteExchangeRates() = delete(RATES)

    override suspend fun containsAllOneTimeKeys(ids: List<String>) = containsAll(KEYS, ids)
    override suspend fun hasOutdatedOneTimeKeys() = hasOutdated(KEYS)
    /**
     * The Boolean is stored as 1 or 0 in an INTEGER column. SQLite applies that affinity to the
     * text argument before comparing.
     */
    override suspend fun getOneTimeKeyByLiveMode(livemode: Boolean) = io { one<OneTimeKey>(KEYS, "livemode = ?", if (livemode) "1" else "0") }
    override suspend fun getOneTimeKeyByAssetId(id: String) = io { one<OneTimeKey>(KEYS, "asset_id = ?", id) }
    override suspend fun getOneTimeKeys() = io { list<OneTimeKey>(KEYS) }
    override suspend fun saveOneTimeKeys(items: List<OneTimeKey>) = io {
        save(KEYS, items.map {
            contentValuesOf("id" to it.id, "asset_id" to it.assetId, "livemode" to it.livemode, "expires_at" to it.expiresAt, "json" to json.encodeToString(it))
        })
    }
    override suspend fun deleteOneTimeKeys() = delete(KEYS)

    override suspend fun getAssets() = io { list<Asset>(ASSETS) }
    /**
     * One placeholder is built per id. Rows come back in rowid order, not in the order of ids, and
     * unknown ids are simply absent.
     */
    override suspend fun getAssetsById(ids: Array<String>) = io { list<Asset>(ASSETS, "id IN (${ids.joinToString { "?" }})", *ids) }
    override suspend fun saveAssets(items: List<Asset>) = io { save(ASSETS, items.map { contentValuesOf("id" to it.id, "json" to json.encodeToString(it)) }) }
    override suspend fun deleteAssets() = delete(ASSETS)

    /** In the order they were saved. */
    override suspend fun getBrands() = io { list<Brand>(BRANDS) }
    override suspend fun saveBrands(items: List<Brand>) = io { save(BRANDS, items.map { contentValuesOf("id" to it.id, "json" to json.encodeToString(it)) }) }
    override suspend fun deleteBrands() = delete(BRANDS)

    /**
     * Reads the columns directly, since sessions have no JSON. The answer is null for an unknown
     * id, including one removed by deleteOutdatedSessions.
     */
    override suspend fun getBrandSession(sessionId: String) = io {
        query(SESSIONS, arrayOf("session_id", "brand_id", "amount", "created_at"), "session_id = ?", arrayOf(sessionId), null, null, null).use { c ->
            if (c.moveToFirst()) BrandSession(c.getString(0), c.getString(1), c.getString(2), c.getLong(3)) else null
        }
    }
    override suspend fun deleteOutdatedSessions() = io {
        // The cutoff is now minus SESSION_LIFETIME. For example, at now = 90,000,000 ms, sessions
        // created before 3,600,000 ms are deleted.
        delete(SESSIONS, "created_at < ?", arrayOf((System.currentTimeMillis() - SESSION_LIFETIME).toString())); Unit
    }
    override suspend fun deleteBrandSession(sessionIds: Array<String>) = io {
        delete(SESSIONS, "session_id IN (${sessionIds.joinToString { "?" }})", sessionIds); Unit
    }
    /**
     * Saving an existing session id replaces the stored session, created_at included, which
     * restarts its lifetime.
     */
    override suspend fun saveTransaction(brandSession: BrandSession) = io {
        save(SESSIONS, listOf(brandSession.run {
            contentValuesOf("session_id" to sessionId, "brand_id" to brandId, "amount" to amount, "created_at" to createdAt)
        }))
    }

    override suspend fun getTransactionFees() = io { list<TransactionFee>(FEES) }
    override suspend fun getTransactionFeeByAssetId(id: String) = io { one<TransactionFee>(FEES, "asset_id = ?", id) }
    override suspend fun getTransactionFeeByTransactionAssetId(id: String) = io { one<TransactionFee>(FEES, "transaction_asset_id = ?", id) }
    override suspend fun saveTransactionFees(items: List<TransactionFee>) = io {
        save(FEES, items.map { contentValuesOf("asset_id" to it.assetId, "transaction_asset_id" to it.transactionAssetId, "json" to json.encodeToString(it)) })
    }
    override suspend fun deleteTransactionFees() = delete(FEES)

    /**
     * Empties all six tables in one transaction but keeps them; nothing is dropped.
     */
    override suspend fun clearAllTables() = io { transaction { TABLES.forEach { delete(it, null, null) } } }

    private companion object {
        const val RATES = "exchange_rates"
        const val KEYS = "one_time_keys"
        const val ASSETS = "assets"
        const val BRANDS = "brands"
        const val FEES = "transaction_fees"
        const val SESSIONS = "brand_sessions"
        val TABLES = listOf(RATES, KEYS, ASSETS, BRANDS, FEES, SESSIONS)
        /**
         * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        const val SESSION_LIFETIME = 24 * 60 * 60 * 1000L
    }
}
