package com.elronix.spend.assets

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elronix.core.Elronix
import com.elronix.signUp
import com.elronix.spend.R
import com.elronix.spend.SpendActivity
import com.elronix.stub.ElronixApiServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The assets sheet and an asset's details from the SDK's start, signed in, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AssetsTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Created in start(), before Elronix.init needs its url.
     */
    private lateinit var server: ElronixApiServer

    @Before fun start() {
        server = ElronixApiServer.start()
        Elronix.init(context, server.url)
        server.signUp("assets@company.example")
    }

    @After fun stop() = server.stop()

    private fun waitFor(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * use closes the scenario when the test ends.
     */
    @Test fun listsTheAssetsAndFollowsTheRate() = ActivityScenario.launch(SpendActivity::class.java).use {
        waitFor(context.getString(R.string.pay_using))
        rule.onNodeWithText(context.getString(R.string.pay_using)).performClick()

        // data.json: 0.0025 BTC at $50,000.00 and 0.08 ETH at $2,500.00
        waitFor("$125.00")
        // 0.08 × 2,500.00 = 200.00.
        waitFor("$200.00")
        waitFor("0.00250000 BTC")
        rule.onNodeWithText("Ethereum").performClick()

        waitFor("1 ETH = $2,500.00")
        waitFor("0.080000 ETH")
        // half of the ETH is not spendable yet: the restriction warning shows with the server's label
        waitFor("Part available in 2 days")
        // the fee, 0.0002 ETH at the rate
        waitFor("$0.50")

        server.setRate("asset_eth", "3000.00", "$3,000.00")
        // Moves the paused main looper's clock on by 11 s, so the app's delayed work runs and
        // fetches the new rate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitFor("1 ETH = $3,000.00")
        // 0.08 × 3,000.00 = 240.00.
        waitFor("$240.00")
    }
}
