/*
 * Drives the sign-in flow of SpendActivity through Compose semantics, with a new ElronixApiServer
 * for each test. continueWith launches the activity and submits an email, createId fills the
 * new-account form, and enterCode types the code the server issued for that email.
 * Elronix._canSpend is set to true both before and after each test, because Elronix is shared by
 * every test in the process.
 */
package com.elronix.identity

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elronix.R
import com.elronix.core.Elronix
import com.elronix.core.ServiceLocator
import com.elronix.signUp
import com.elronix.spend.SpendActivity
import com.elronix.stub.ElronixApiServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** The sign-in from the SDK's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Made in start, so each test gets its own server, which stop shuts down.
     */
    private lateinit var server: ElronixApiServer
    /**
     * Nullable, so stop has nothing to close when a test never launched the activity.
     */
    private var scenario: ActivityScenario<SpendActivity>? = null

    @Before fun start() {
        server = ElronixApiServer.start()
        Elronix.init(context, server.url)
        Elronix._canSpend.value = true
    }

    @After fun stop() {
        scenario?.close()
        Elronix._canSpend.value = true
        server.stop()
    }

    private fun text(id: Int) = context.getString(id)

    /**
     * onAllNodesWithText matches the exact text by default. It polls for up to 20 seconds.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Picks text fields by their position in semantics order, so the indices depend on the
     * screen's field order.
     */
    private fun field(index: Int) = rule.onAllNodes(hasSetTextAction())[index]

    /** Launches the SDK and gives the login screen [email]. */
    private fun continueWith(email: String) {
        scenario = ActivityScenario.launch(SpendActivity::class.java)
        waitFor(text(R.string.login_title_2))
        field(0).performTextInput(email)
        rule.onNodeWithText(text(R.string.continue_)).performClick()
    }

    private fun createId(birthDate: String, residence: String) {
        waitFor(text(R.string.create_your_elronix_account))
        // Fills the first four fields in order. The birth date goes in as typed text, for example
        // 1990-01-01.
        listOf("Ada", "Lovelace", birthDate, residence).forEachIndexed { i, value -> field(i).performTextInput(value) }
        // Scrolled into view first, because on the form the button can sit below the visible area.
        rule.onNodeWithText(text(R.string.continue_)).performScrollTo().performClick()
    }

    /** Types the code that the server emailed to [email], changed by [change]. */
    private fun enterCode(email: String, change: (Char) -> Char = { it }) {
        waitFor(text(R.string.enter_your_verification_code))
        // Reads the code the server issued, and !! fails the test if there is none. Each character
        // passes through change before it is typed.
        field(0).performTextInput(server.codeFor(email)!!.map(change).joinToString(""))
    }

    @Test fun signsInWithTheEmailedCode() {
        val email = "ada@company.example"
        // An account made beforehand, then signed out
        server.signUp(email)
        // Drops the cached token, so the UI flow has to sign the existing account in again.
        ServiceLocator.instance.tokenProvider.dropCache()
        continueWith(email)
        enterCode(email)
        // The sign-in graph is left for the spend screen, signed in: the home shows the server's brands
        waitFor("Coffee House")
        // A token left in place shows that the UI sign-in stored one.
        assertTrue(ServiceLocator.instance.tokenProvider.getToken().isNotEmpty())
    }

    @Test fun wrongCodeShowsTheErrorAndClearsTheField() {
        continueWith("new@company.example")
        createId("1990-01-01", "US-CA")
        // Each digit d becomes (d + 1) mod 10, so '3' becomes '4' and '9' becomes '0'. Every digit
        // changes, so the code is wrong.
        enterCode("new@company.example") { '0' + (it - '0' + 1) % 10 }
        waitFor("The verification code is not valid")
        rule.onNodeWithText(text(R.string.close)).performClick()
        rule.waitForIdle()
        // After the error dialog is closed, the code field must be empty.
        field(0).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }

    @Test fun refusesABirthDateUnder13() {
        continueWith("young@company.example")
        // Thirteen years back plus one day puts the thirteenth birthday tomorrow, so the person is
        // 12. LocalDate.toString gives yyyy-MM-dd. No code is entered, because the COPPA screen is
        // expected before that step.
        createId(LocalDate.now().minusYears(13).plusDays(1).toString(), "US-CA")
        waitFor(text(R.string.coppa_title))
        waitFor(text(R.string.coppa_description))
    }

    @Test fun restrictedResidenceShowsTheRestrictedRegion() {
        continueWith("hi@company.example")
        // US-HI as residence, with a valid code, leads to the restricted region screen. The token
        // check shows that the sign-in itself still went through.
        createId("1990-01-01", "US-HI")
        enterCode("hi@company.example")
        waitFor(text(R.string.restricted_region_title))
        assertTrue(ServiceLocator.instance.tokenProvider.getToken().isNotEmpty())
    }
}
