package com.elronix.identity

import com.elronix.identity.coppa.CoppaHelper
import com.elronix.identity.secret_code.SecretCodeExtractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class SecretCodeAndCoppaTest {
    @Test fun extractsSixDigitsOrNothing() {
        assertEquals("123456", SecretCodeExtractor("Your code: 123-456", 6).code)
        assertEquals("123456", SecretCodeExtractor("1234567", 6).code)
        assertNull(SecretCodeExtractor("code 12345", 6).code)
    }

    private fun yearsAgo(years: Int, plusDays: Int = 0) =
        Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DAY_OF_MONTH, plusDays) }.time

    @Test fun thirteenOnTheBirthdayItself() {
        assertFalse(CoppaHelper.isTooYoung(yearsAgo(13)))
        assertTrue(CoppaHelper.isTooYoung(yearsAgo(13, plusDays = 1)))
        assertTrue(CoppaHelper.isTooYoung(null))
    }
}
