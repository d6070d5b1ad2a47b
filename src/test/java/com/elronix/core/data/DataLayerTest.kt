/*
 * Exercises the SDK's interactors and DbRepository under Robolectric against a separate
 * ElronixApiServer for each test instance. Before each test Elronix.init points the SDK at that
 * server's URL, and the server is stopped after the test. The network tests sign in first, then
 * pay, force failures with failNext, and map the resulting exceptions through ApiErrorAdapter or
 * ApiErrorHandler. The database tests call DbRepository directly; it is created lazily, so only
 * tests that touch it build it.
 */
package com.elronix.core.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.elronix.R
import com.elronix.core.Elronix
import com.elronix.core.data.db.BrandSession
import com.elronix.core.data.db.DbRepository
import com.elronix.core.entity.SseEvent
import com.elronix.core.shared.ApiError
import com.elronix.core.shared.ApiErrorAdapter
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.core.shared.Brand
import com.elronix.spend.isCompleted
import com.elronix.stub.ElronixApiServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 3: the SDK's data layer against the stand-in server, started on a free port for each test. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val server = ElronixApiServer.start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db by lazy { DbRepository(context) }

    @Before
    fun init() = Elronix.init(context, server.url)

    @After
    fun stop() = server.stop()

    /**
     * requestCode makes the server issue a code for the address, and codeFor reads it back.
     * createAccount then sends the code with the profile. The !! fails the test if no code was
     * issued.
     */
    private suspend fun signIn() = Elronix.identityInteractor.run {
        requestCode("ada@mail.example")
        createAccount("ada@mail.example", server.codeFor("ada@mail.example")!!, "Ada", "Lovelace", "1990-01-01", "Oregon")
    }

    @Test
    fun paymentDebitsTheBalancesAndStreamsTheCompletedSession() = runBlocking {
        signIn()
        val interactor = Elronix.spendInteractor
        val session = interactor.createCommerceSession("brand_coffee", "30.00", interactor.getUnitOfAccount(), "asset_btc")
        interactor.payCommerceSession(session.id, "asset_btc")
        // first suspends until a completed Session event arrives. withTimeout cancels the wait
        // after 10 seconds with a TimeoutCancellationException, so the test fails instead of
        // hanging.
        val event = withTimeout(10_000) { interactor.listenEvents().first { it is SseEvent.Session && it.session.isCompleted } }
        // The completed event must belong to the session created here, not to some other one.
        assertEquals(session.id, (event as SseEvent.Session).session.id)
        assertEquals("0.00", interactor.getAccount().balance)
        assertEquals("0.002", interactor.getAppAccounts()[0].availableAssets.first { it.assetId == "asset_btc" }.balance)
    }

    @Test
    fun failedCallReachesTheHandlerAsReportWithTheServersTraceId() = runBlocking {
        signIn()
        // Only the next request to this path fails. The handler's report must then carry the same
        // trace id the server records as lastTraceId.
        server.failNext("/v1/commerce_sessions")
        val handler = ApiErrorHandler()
        // runCatching keeps the thrown exception so that onFailure can hand it to setError. The
        // cast below fails unless setError turned it into a ReportEntity.
        runCatching { Elronix.spendInteractor.createCommerceSession("brand_coffee", "10.00", "USD", "asset_btc") }
            .onFailure(handler::setError)
        assertEquals(server.lastTraceId, (handler.error.value as ApiError.ReportEntity).traceId)
    }

    @Test
    fun serverErrorAndRefusedConnectionTakeTheAdaptersTwoBranches() = runBlocking {
        // No sign-in happens here: getBrands alone is enough to reach both branches of parseError.
        server.failNext()
        val failed = runCatching { Elronix.identityInteractor.getBrands() }.exceptionOrNull()
        assertTrue(ApiErrorAdapter.parseError(failed) is ApiError.ReportEntity)
        // Once the server is stopped, the next call cannot connect. That failure must map to an
        // InfoEntity titled with the connection_problem string.
        server.stop()
        val refused = runCatching { Elronix.identityInteractor.getBrands() }.exceptionOrNull()
        assertEquals(context.getString(R.string.connection_problem), (ApiErrorAdapter.parseError(refused) as ApiError.InfoEntity).title)
    }

    @Test
    fun unknownBrandSessionIsNull() = runBlocking {
        assertNull(db.getBrandSession("cs_unknown"))
    }

    @Test
    fun outdatedSessionsGo() = runBlocking {
        // cs_old is stamped two days back: 2 × 24 × 3,600,000 ms = 172,800,000 ms.
        // deleteOutdatedSessions must remove it and keep cs_new, which is stamped now.
        val now = System.currentTimeMillis()
        db.saveTransaction(BrandSession("cs_new", "brand_coffee", "10.00", now))
        db.saveTransaction(BrandSession("cs_old", "brand_coffee", "5.00", now - 2 * 24 * 3_600_000L))
        db.deleteOutdatedSessions()
        assertNull(db.getBrandSession("cs_old"))
        assertEquals("10.00", db.getBrandSession("cs_new")?.amount)
    }

    @Test
    fun clearAllTablesEmptiesAll() = runBlocking {
        db.saveTransaction(BrandSession("cs_1", "brand_coffee", "10.00", System.currentTimeMillis()))
        // Puts rows in two tables, so clearAllTables is checked against each of them.
        db.saveBrands(listOf(Brand("brand_coffee")))
        db.clearAllTables()
        assertNull(db.getBrandSession("cs_1"))
        assertTrue(db.getBrands().isEmpty())
    }

    @Test(expected = NoSuchElementException::class)
    fun unknownExchangeRateIsRefused() = runBlocking<Unit> {
        db.getExchangeRateById("rate_unknown")
    }
}
