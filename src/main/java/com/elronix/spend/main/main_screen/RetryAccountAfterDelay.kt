package com.elronix.spend.main.main_screen

import kotlinx.coroutines.delay

// Waits half a second, then allows a retry for the first three attempts
internal suspend fun retryAccountAfterDelay(attempt: Long): Boolean {
    // The delay runs on every call, including the final attempt that returns false.
    delay(timeMillis = 500)
    return attempt < 3
}
