package com.elronix.spend

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elronix.core.Elronix
import com.elronix.core.entity.AvailableAsset
import com.elronix.core.shared.SelectedAsset
import com.elronix.signUp
import com.elronix.stub.ElronixApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlin.concurrent.thread

/** Issue 5: paying a merchant from the SDK's start, signed in, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PaymentTest {
    /**
     * An empty compose rule because each test launches the activity itself through
     * ActivityScenario.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, with fresh
     * users, sessions and events.
     */
    private val server = ElronixApiServer.start()
    private val email = "ada@company.example"
    private lateinit var token: String
    private lateinit var scenario: ActivityScenario<SpendActivity>

    @Before fun start() {
        Elronix.init(context, server.url)
        // no asset chosen yet: the first one, Bitcoin, pays
        Spend.selectedAsset.value = SelectedAsset(accountId = "", asset = AvailableAsset(assetId = ""), name = "")
        server.signUp(email)
        // The token the sign-up stored, read back so that call() can act as this user outside the
        // app. The !! fails setup if signUp stored none.
        token = Elronix.requiredContext.getSharedPreferences("elronix_token", Context.MODE_PRIVATE).getString("token", null)!!
        // Launched only after signUp, so the activity starts signed in.
        scenario = ActivityScenario.launch(SpendActivity::class.java)
        // Every test starts from the brand list, so it must be shown before any click.
        waitFor("Coffee House")
    }

    @After fun stop() {
        scenario.close()
        server.stop()
    }

    /** tick: how far the main looper's clock moves on at each look, for the app's delays. */
    private fun waitFor(text: String, timeout: Long = 15_000, tick: Long = 0, substring: Boolean = true) = rule.waitUntil(timeout) {
        // Robolectric's paused main looper runs no delayed task by itself. Each look moves its
        // clock on by tick ms, so the app's delays pass while the test waits.
        if (tick > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick))
        // Fetching the nodes gives an empty list when nothing matches, where an assert would throw
        // and end the wait.
        rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * server.url ends in "/", so paths are given without a leading slash, as in "v1/account".
     */
    private fun call(method: String, path: String, body: String? = null) = (URL(server.url + path).openConnection() as HttpURLConnection).run {
        requestMethod = method
        setRequestProperty("Authorization", "Bearer $token")
        // doOutput is set only when there is a body: on HttpURLConnection it would turn a GET into
        // a POST.
        body?.let { doOutput = true; outputStream.use { out -> out.write(it.toByteArray()) } }
        // inputStream throws for an error status, so a refused call fails the test.
        inputStream.use { it.readBytes().decodeToString() }
    }

    /**
     * The account balance as the server holds it, with two decimals (5.00 for a new user here).
     * The !! fails the test if the field is missing.
     */
    private fun elronixBalance() = Regex("\"balance\":\"([0-9.]+)\"").find(call("GET", "v1/account"))!!.groupValues[1]

    /** Brand, amount on the keypad (its details shown), pay: the confirm sheet of the created session opens. */
    private fun openConfirm(amount: String, vararg details: String) {
        click("Coffee House")
        waitFor("Slide to pay")
        // Each character is one keypad key: "12" clicks "1", then "2".
        amount.forEach { click(it.toString()) }
        waitFor("Bitcoin")
        details.forEach { waitFor(it) }
        click("Pay")
        waitFor("SELECTED WITH")
    }

    @Test fun paysTheBrandAndTheCompletedEventTurnsTheButtonToDone() {
        // the Elronix balance is taken first: $7.00 is left for the asset
        openConfirm("12", "In your Elronix account · $5.00", "$7.00")
        waitFor("Pay now")
        // The sheet still shows the whole amount, $12.00, beside the split.
        rule.onNodeWithText("$12.00").assertExists()
        click("Pay now")
        waitFor("Done")
        click("Done")
        // the Elronix balance paid first
        waitFor("$0.00")
        // The server covered min(5.00, 12.00) = 5.00 from the balance, leaving 0.00.
        assertEquals("0.00", elronixBalance())
    }

    @Test fun theFiguresFollowEachKeyTyped() {
        // Ethereum's promotion: 10 % off, at most $5.00
        Spend.selectedAsset.value = SelectedAsset(accountId = "wallet_main", asset = AvailableAsset(assetId = "asset_eth"), name = "")
        // the promotions are of the assets in the app accounts, which the first visit fetches
        click("Coffee House")
        waitFor("Slide to pay")
        click("9")
        waitFor("Ethereum")
        // The sheet is closed and reopened so that it is built again with the fetched promotions.
        click("Close")
        click("Coffee House")
        waitFor("Slide to pay")
        "123".forEach { click(it.toString()); rule.waitForIdle() }
        // $123.00 less the $5.00 Elronix balance, struck through, less the discount; the balance is worth 0.002 ETH
        waitFor("$113.00")
        // An exact match: the balance and its ETH worth must be the whole text of one node.
        waitFor("$5.00 0.002", substring = false)
        // 123.00 less the 5.00 balance, before the discount.
        rule.onNodeWithText("$118.00").assertExists()
    }

    @Test fun aNetworkThatComesBackKeepsOneEventStream() {
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        // The first stream is opened when the app starts.
        rule.waitUntil(15_000) { server.streamsOpened.get() == 1 }
        for (opened in 2..4) {
            // Every registered callback sees the network lost, then back, as on a real drop.
            connectivity.networkCallbacks.forEach { it.onLost(network); it.onAvailable(network) }
            // One reconnect must open exactly one more stream: 2, 3, then 4.
            rule.waitUntil(15_000) { server.streamsOpened.get() == opened }
        }
        // the reconnects replaced the stream each time
        rule.waitUntil(15_000) { server.streamsOpen.get() == 1 }
    }

    @Test fun anAmountOverTheBalanceIsNotEnoughAndPaysNothing() {
        openConfirm("900")
        waitFor("Not enough Bitcoin")
        // Clicking the not-enough button must not start a payment.
        click("Not enough Bitcoin")
        rule.waitForIdle()
        rule.onNodeWithText("Not enough Bitcoin").assertExists()
        // The balance is untouched, so nothing was paid.
        assertEquals("5.00", elronixBalance())
    }

    @Test fun aSessionThatAMerchantOpenedIsApproved() {
        // The merchant-side session reaches the app only through the event stream.
        call("POST", "test/pos-sessions", """{"email":"$email","brand_id":"brand_books","amount":"3.00"}""")
        waitFor("Approve")
        click("Approve")
        waitFor("Done")
        click("Done")
        // The approval took 3.00 from the 5.00 balance.
        waitFor("$2.00")
    }

    @Test fun aFailedCreateShowsTheErrorAndEndsTheProgress() {
        var failing = true
        // every attempt of the create, retries included, is refused
        thread { while (failing) { server.failNext("/v1/commerce_sessions", 500, "Sessions are down"); Thread.sleep(50) } }
        click("Coffee House")
        waitFor("Slide to pay")
        click("7")
        waitFor("Bitcoin")
        click("Pay")
        // the create is tried six times, a second apart
        waitFor("Sessions are down", 30_000, tick = 200)
        // Stops re-arming, so later calls reach the server.
        failing = false
        // Pay is enabled again, so the progress has ended.
        rule.onNodeWithText("Pay").assertIsEnabled()
    }

    @Test fun aClosedSessionThatIsNotTheCurrentOneLeavesTheCurrentAlone() {
        openConfirm("8")
        waitFor("Pay now")
        // The id of the new session, taken from the server's answer.
        val other = Regex("\"id\":\"(cs_[0-9a-f]+)\"").find(
            call("POST", "test/pos-sessions", """{"email":"$email","brand_id":"brand_books","amount":"1.00"}""")
        )!!.groupValues[1]
        // The other session completes on the server, and its completed event reaches the app.
        call("POST", "v1/commerce_sessions/$other/approve")
        // the other session's completed event passed by: the current one still pays and completes
        click("Pay now")
        waitFor("Done")
    }
}
