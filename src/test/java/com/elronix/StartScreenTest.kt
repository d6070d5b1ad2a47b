/*
 * Launches SpendActivity under Robolectric against a local ElronixApiServer and waits until the
 * email-address title is composed. It then gathers every text in the semantics tree, prints it,
 * and checks that the title and the continue label are among it. Last, it copies the window into a
 * bitmap with PixelCopy and writes it as a PNG. Elronix.init must run before the launch so that
 * the SDK's first request goes to this server's URL.
 */
package com.elronix

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.elronix.core.Elronix
import com.elronix.spend.SpendActivity
import com.elronix.stub.ElronixApiServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start (README): the SDK's launcher activity against the stand-in server; prints the text the screen shows and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartScreenTest {
    /**
     * An empty rule owns no activity: ActivityScenario launches one, and the rule only queries
     * whatever Compose hierarchy is on screen.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Each test instance starts its own server, which reads its data from this path, resolved
     * against the working directory. The server is stopped after each test.
     */
    private val server = ElronixApiServer.start(0, File("stubs/elronix-api/data.json"))

    @After fun stop() = server.stop()

    @Test fun showsTheSignInScreenWithItsStrings() {
        Elronix.init(ApplicationProvider.getApplicationContext(), server.url)
        ActivityScenario.launch(SpendActivity::class.java).use { scenario ->
            val title = Elronix.requiredContext.getString(R.string.whats_your_email_address)
            // fetchSemanticsNodes on an onAllNodes query returns an empty list rather than
            // throwing when nothing matches, so the lambda returns false until the title exists or
            // 15 seconds pass.
            rule.waitUntil(15_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }

            // Walks the tree level by level. generateSequence yields a list per level, each made
            // of all the previous level's children, and ifEmpty turns an empty level into null,
            // which ends the sequence. flatten then gives every node under each root. Nodes
            // without Text are dropped, and a node's several strings are joined with spaces.
            val texts = rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
                generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
            }.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
            println("Screen text:\n" + texts.joinToString("\n") { "  $it" })
            // Uses containment rather than equality, because a node's entry may join several
            // strings.
            assertTrue(texts.any { title in it })
            assertTrue(texts.any { Elronix.requiredContext.getString(R.string.continue_) in it })

            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // Sized to the decor view after layout. createBitmap throws if the width or height
                // is zero.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                // Set by the PixelCopy listener, which is posted to the main looper. Under
                // Robolectric that looper only runs when it is idled.
                var done = false
                PixelCopy.request(activity.window, bitmap, { done = true }, Handler(Looper.getMainLooper()))
                // Idles the main looper until the listener has run. Without this, done would never
                // turn true and the loop would spin.
                while (!done) ShadowLooper.idleMainLooper()
                // Quality 100 is ignored for PNG, which is lossless. The target directory must
                // already exist, or outputStream throws.
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screenshot: target/start-screen.png")
        }
    }
}
