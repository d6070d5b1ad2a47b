/*
 * Renders the balance strikethrough and the residual amount text in a bare Robolectric activity,
 * with three-decimal values and no rate or promotion. It then checks that the shown figures and
 * the discount lambda's result are rounded to cents.
 */
package com.elronix.spend.main.keypad

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.Promotion
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The keypad's figures are in cents: a balance or residual with more decimals rounds half up. */
@RunWith(RobolectricTestRunner::class)
class AmountFiguresTest {
    /**
     * The empty rule starts no activity, so the test builds its own activity below and the rule's
     * finders search that content.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun moreThanTwoDecimalsRoundHalfUpToCents() {
        // 7.005 lies exactly halfway between cents: half up gives 7.01, half even would give 7.00,
        // so the expected text tells the two apart.
        val residual = mutableStateOf(BigDecimal("7.005"))
        val promotion = mutableStateOf<Promotion?>(null)
        val rate = mutableStateOf<ExchangeRate?>(null)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            Column {
                // 20 less a balance of 5.005
                ElronixBalanceStrikethrough(mutableStateOf(true), MaterialTheme.colorScheme, "20", rate, mutableStateOf(BigDecimal("5.005")))
                ResidualAmountText(MaterialTheme.colorScheme, "20", rate, residual, promotion)
            }
        }
        // 20 − 5.005 = 14.995, which rounds up to 15.00.
        rule.onNodeWithText("15.00").assertExists()
        rule.onNodeWithText("7.01").assertExists()
        // The lambda is called directly, outside composition, and must round the same 7.005 to
        // 7.01.
        assertEquals("7.01", AmountWithDiscountLambda("20", residual, promotion)())
    }
}
