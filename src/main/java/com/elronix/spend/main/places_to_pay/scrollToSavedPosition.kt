/*
 * Suspends while the ScrollState jumps, unanimated, to the offset that getScrollPosition returns
 * for the given state.
 */
package com.elronix.spend.main.places_to_pay

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

internal suspend fun scrollToSavedPosition(
    scrollState: ScrollState,
    scrollPositionState: MutableState<Int>
) {
    scrollState.scrollTo(getScrollPosition(scrollPositionState))
}
