/*
 * Each test starts signed in on SpendActivity's home, with three brands from the server, and
 * covers one of three flows. The first reorders brands by dragging them in the edit mode. The
 * second checks the places-to-pay WebView screen's title and its scroll offset per page. The third
 * requests account deletion through mail. Before each test, Elronix.init points at a new server
 * and signUp creates the account, so the launched activity opens on the home. Positions come from
 * semantics bounds in Dp and are turned into pixels with the rule's density for touch input.
 */
package com.elronix.spend

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsoluteLayout
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.Dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elronix.core.Elronix
import com.elronix.signUp
import com.elronix.spend.main.places_to_pay.LOCATIONS_URL
import com.elronix.stub.ElronixApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issues 7, 8 and 9 from the SDK's start, signed in, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MerchantsPlacesAccountTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = ElronixApiServer.start()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<SpendActivity>

    @Before
    fun start() {
        Elronix.init(app, server.url)
        server.signUp(EMAIL, "Oregon")
        scenario = ActivityScenario.launch(SpendActivity::class.java)
        // Waiting for a brand name ensures the brands have loaded before any test acts.
        waitFor("Green Grocer")
    }

    @After
    fun stop() {
        scenario.close()
        server.stop()
    }

    private fun text(id: Int) = app.getString(id)
    private fun click(text: String) = compose.onNodeWithText(text).performClick().also { compose.waitForIdle() }
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Unclipped bounds still measure items that are partly outside their container.
     */
    private fun top(text: String) = compose.onNodeWithText(text).getUnclippedBoundsInRoot().top
    private fun left(text: String) = compose.onNodeWithText(text).getUnclippedBoundsInRoot().left
    /**
     * Touch input moves in pixels, while bounds come in Dp.
     */
    private fun px(dp: Dp) = with(compose.density) { dp.toPx() }

    /** The one button of the screen without a text: BrandsRow's edit button, a top bar's back button. */
    private fun clickIconButton() =
        compose.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
            .also { compose.waitForIdle() }

    private fun dragInEditor(name: String, rows: Float) {
        // The row pitch is the gap between the two smallest of the three tops. For example, tops
        // of 100, 172 and 244 dp give 72 dp, whatever the current order.
        val (first, second) = listOf("Coffee House", "Book Corner", "Green Grocer").map(::top).sorted()
        val row = px(second - first)
        // Presses the item's center, moves it down by rows × pitch, then releases. Two rows must
        // move it two places; a fifth of a row must leave the order unchanged.
        compose.onNodeWithText(name).performTouchInput { down(center); moveBy(Offset(0f, row * rows)); up() }
        compose.waitForIdle()
    }

    /**
     * Book Corner, Green Grocer, then Coffee House along the given coordinate: top in the vertical
     * editor, left in the home row after Done.
     */
    private fun assertOrder(position: (String) -> Dp) {
        assertTrue(position("Book Corner") < position("Green Grocer"))
        assertTrue(position("Green Grocer") < position("Coffee House"))
    }

    @Test
    fun dragMovesABrandByWholeRowsAndAShortDragKeepsTheOrder() {
        clickIconButton()
        dragInEditor("Coffee House", 2f)
        assertOrder(::top)
        click(text(R.string.done))
        assertOrder(::left)
        // The new order must also be stored locally, as shown by the ids from getLocalBrands.
        assertEquals(listOf("brand_books", "brand_grocer", "brand_coffee"), runBlocking { Elronix.spendInteractor.getLocalBrands() }.map { it.id })

        // The second pass starts from the saved order, in which Book Corner is already first.
        clickIconButton()
        dragInEditor("Book Corner", 0.2f)
        assertOrder(::top)
    }

    @Test
    fun placesToPayShowTheTitleAndRestoreTheFirstPagesOffset() {
        click(text(R.string.find_places_to_pay))
        lateinit var webView: WebView
        // The WebView is an Android view inside the Compose window, so it is found by searching
        // the decor view.
        scenario.onActivity { webView = it.window.decorView.findWebView()!! }
        val page = shadowOf(webView)
        // Simulates the page reporting its title. The top bar must then show it.
        page.webChromeClient.onReceivedTitle(webView, "Places near you")
        compose.onNodeWithText("Places near you").assertIsDisplayed()
        // a page longer than the screen
        webView.addView(View(app), AbsoluteLayout.LayoutParams(10, 5000, 0, 0))
        compose.waitForIdle()
        compose.onNode(hasScrollAction()).performTouchInput { swipeUp() }
        compose.waitForIdle()
        val saved = offset()
        assertTrue(saved > 0f)

        // a link to a second page
        page.pushEntryToHistory(LOCATIONS_URL)
        page.pushEntryToHistory("$LOCATIONS_URL/shops")
        page.webViewClient.onPageFinished(webView, "$LOCATIONS_URL/shops")
        compose.waitForIdle()
        assertEquals(0f, offset())
        // With an earlier page in the history, back must call goBack once rather than leave the
        // screen. Finishing the locations page then restores the saved offset.
        clickIconButton()
        assertEquals(1, page.goBackInvocations)
        page.webViewClient.onPageFinished(webView, LOCATIONS_URL)
        compose.waitForIdle()
        assertEquals(saved, offset())
        // On the first page, back leaves the screen and returns to the home.
        clickIconButton()
        compose.onNodeWithText(text(R.string.find_places_to_pay)).assertIsDisplayed()
    }

    /**
     * The current value of VerticalScrollAxisRange on the only scrollable node.
     */
    private fun offset() = compose.onNode(hasScrollAction()).fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange].value()

    private fun View.findWebView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findWebView() } }

    @Test
    fun deletingTheAccountOpensMailAndReturnsToDataAndPrivacy() {
        click(text(R.string.elronix_id))
        waitFor(EMAIL)
        click(text(R.string.data_and_privacy))
        click(text(R.string.delete_your_elronix_account))
        click(text(R.string.confirm_deletion))
        waitFor(text(R.string.confirm_deletion_copy))
        click(text(R.string.open_mail))
        // Read from the application's shadow. The intent's selector must carry the mail app
        // category.
        val mail = shadowOf(app).nextStartedActivity
        assertTrue(mail.selector!!.hasCategory(Intent.CATEGORY_APP_EMAIL))
        compose.onNodeWithText(text(R.string.data_and_privacy_copy)).assertIsDisplayed()
        compose.onNodeWithText(text(R.string.account_deletion_pending)).assertIsDisplayed()
        // The server's account must now report a pending deletion.
        assertTrue(runBlocking { Elronix.spendInteractor.getAccount() }.deletionPending)

        // The second run leaves the confirmation with the back button instead of mail, and must
        // still land on data and privacy.
        click(text(R.string.delete_your_elronix_account))
        click(text(R.string.confirm_deletion))
        waitFor(text(R.string.confirm_deletion_copy))
        clickIconButton()
        compose.onNodeWithText(text(R.string.data_and_privacy_copy)).assertIsDisplayed()
    }

    private companion object {
        /**
         * Used both for signUp and for the address the Elronix ID screen must show.
         */
        const val EMAIL = "ada@mail.example"
    }
}
