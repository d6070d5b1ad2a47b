/*
 * Suspends while the ScrollState jumps, unanimated, to offset 0.
 */
package com.elronix.spend.main.places_to_pay

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.scrollTo(0)
}
