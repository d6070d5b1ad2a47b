/*
 * Cancels the exchange-rate and one-time-key polling jobs after a delay in milliseconds, then runs
 * the optional listener.
 */
package com.elronix.spend.main.assets

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun AssetsViewModel.unsubscribePoll(
    delay: Long,
    listener: (() -> Unit)? = null,
) {
    viewModelScope.launch {
        delay(delay)
        exchangeRatesJob?.cancel()
        oneTimeKeysJob?.cancel()
        listener?.invoke()
    }
}
