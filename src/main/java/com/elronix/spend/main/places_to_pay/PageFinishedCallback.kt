/*
 * Handles a page-finished signal given as a Boolean. The flag always goes to setIsFirstPage. When
 * the flag is false, the current scroll offset goes to setScrollPosition, and a coroutine then
 * moves the shared ScrollState to the top.
 */
package com.elronix.spend.main.places_to_pay

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PageFinishedCallback(
    private val scrollState: ScrollState,
    private val scope: CoroutineScope,
    private val isFirstPageState: MutableState<Boolean>,
    private val scrollPositionState: MutableState<Int>
) : Function1<Boolean, Unit> {
    override fun invoke(firstPage: Boolean) {
        setIsFirstPage(
            isFirstPageState = isFirstPageState,
            value = firstPage
        )
        // Leaving the first page: remember where it was scrolled to, then show the new page from the top
        if (!firstPage) {
            // The offset is read before the scroll is launched, so the saved value is the old
            // page's offset and not 0.
            setScrollPosition(
                scrollPositionState = scrollPositionState,
                value = scrollState.value
            )
            // scrollTo suspends, so it runs in the given scope and invoke returns before the
            // scroll ends.
            scope.launch {
                scrollToTop(
                    scrollState = scrollState
                )
            }
        }
    }
}
