/*
 * Checks three identity helpers without a server. SecretCodeExtractor must pull a fixed-length run
 * of digits out of text. The SecretCode field must paste a code from the clipboard on a long
 * press. CoppaHelper must treat the thirteenth birthday as the boundary.
 */
package com.elronix.identity

import android.content.ClipData
import android.content.ClipboardManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import com.elronix.identity.coppa.CoppaHelper
import com.elronix.identity.secret_code.SecretCode
import com.elronix.identity.secret_code.SecretCodeExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SecretCodeAndCoppaTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun extractsSixDigitsOrNothing() {
        // Separators are skipped: "123-456" gives 123456. From seven digits the first six are
        // kept. Five digits are too few, which gives null.
        assertEquals("123456", SecretCodeExtractor("Your code: 123-456", 6).code)
        assertEquals("123456", SecretCodeExtractor("1234567", 6).code)
        assertNull(SecretCodeExtractor("code 12345", 6).code)
    }

    @Test fun aLongPressPastesACodeOfTheFieldsLength() {
        // A bare ComponentActivity, driven through setup to the resumed state, hosts the
        // composable. The empty rule finds its content.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The clip holds four digits with a label, matching the field's length of 4.
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "Code: 1234"))
        var fulfilled: String? = null
        activity.setContent { SecretCode(length = 4, onValueChanged = {}, onFulfilled = { fulfilled = it }) }
        // Targets the first clickable node that has no text-input action. A long press there must
        // read the clipboard and call onFulfilled with the four digits.
        rule.onAllNodes(hasClickAction() and !hasSetTextAction())[0].performTouchInput { longClick() }
        rule.waitForIdle()
        assertEquals("1234", fulfilled)
    }

    /**
     * Today moved back by the given years and then forward by plusDays. yearsAgo(13, 1) is one day
     * short of thirteen years.
     */
    private fun yearsAgo(years: Int, plusDays: Int = 0) =
        Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DAY_OF_MONTH, plusDays) }.time

    @Test fun thirteenOnTheBirthdayItself() {
        assertFalse(CoppaHelper.isTooYoung(yearsAgo(13)))
        assertTrue(CoppaHelper.isTooYoung(yearsAgo(13, plusDays = 1)))
        // A missing birth date also counts as too young.
        assertTrue(CoppaHelper.isTooYoung(null))
    }
}
