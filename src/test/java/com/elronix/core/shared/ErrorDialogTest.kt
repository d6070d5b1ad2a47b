/*
 * Drives SpendActivity's sign-in screen: it types an email and makes the server fail the code
 * request. It then checks that the report dialog's report button starts an activity whose
 * EXTRA_INTENT carries the server's trace id in its data. After the dialog is closed, the server
 * is stopped, and the next attempt must show the connection problem text instead.
 */
package com.elronix.core.shared

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elronix.R
import com.elronix.core.Elronix
import com.elronix.spend.SpendActivity
import com.elronix.stub.ElronixApiServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 10: from the SDK's start, a server error shows the report dialog, a refused connection its own. */
@RunWith(RobolectricTestRunner::class)
class ErrorDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = ElronixApiServer.start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = server.stop()

    /**
     * Takes a string resource id and waits up to 10 seconds for a node with that text.
     */
    private fun waitFor(text: Int) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(context.getString(text))).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: Int) = compose.onNode(hasText(context.getString(text))).performClick()

    @Test
    fun serverErrorShowsReportWithTraceIdThenRefusedConnectionShowsConnectionProblem() {
        Elronix.init(context, server.url)
        lateinit var activity: SpendActivity
        // Keeps the activity so that its shadow can read what the report click started.
        ActivityScenario.launch(SpendActivity::class.java).onActivity { activity = it }
        waitFor(R.string.continue_)
        compose.onNode(hasSetTextAction()).performTextInput("ada@mail.example")
        // Armed after the email is typed, so that it hits the code request sent by the continue
        // click.
        server.failNext("/v1/auth/code")
        click(R.string.continue_)
        waitFor(R.string.report)
        click(R.string.report)
        // The started intent wraps another intent in EXTRA_INTENT. The wrapped intent's data URI
        // must contain the failed request's trace id.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(mail.data.toString().contains(server.lastTraceId!!))
        click(R.string.close)
        // With the server gone, the same click cannot connect, so the connection problem dialog
        // must appear rather than the report dialog.
        server.stop()
        click(R.string.continue_)
        waitFor(R.string.connection_problem)
    }
}
