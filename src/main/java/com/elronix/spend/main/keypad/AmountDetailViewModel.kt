package com.elronix.spend.main.keypad

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.Promotion
import com.elronix.spend.domain.ISpendInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The amount typed on the keypad, the exchange rates polled while its details show, and the
 * promotions that give a percent off.
 */
class AmountDetailViewModel(private val interactor: ISpendInteractor = Elronix.spendInteractor) : ViewModel() {
    /**
     * Kept as text: it starts at "0", is never empty, and has no more than two decimals.
     */
    private val _amount = MutableStateFlow("0")
    val amount = _amount.asStateFlow()
    private val _exchangeRates = MutableStateFlow<List<ExchangeRate>>(emptyList())
    val exchangeRates = _exchangeRates.asStateFlow()
    private val _promotions = MutableStateFlow<List<Promotion>>(emptyList())
    val promotions = _promotions.asStateFlow()
    private var pollJob: Job? = null
    private var fetchedAt = 0L
    internal var percentJob: Job? = null

    /** A digit, "." or DELETE; at most two decimals and a single leading zero. */
    fun onKey(key: String) {
        val value = _amount.value
        _amount.value = when {
            // Deleting the last character falls back to "0", so "5" becomes "0", not "".
            key == DELETE -> value.dropLast(1).ifEmpty { "0" }
            // A second point is ignored: "1.5" stays "1.5".
            key == "." -> if ("." in value) value else "$value."
            // Digits stop at two decimals or nine characters, so "12.34" plus "5" stays "12.34".
            value.substringAfter('.', "").length == 2 || value.length >= MAX_LENGTH -> value
            // A digit replaces a lone zero: "0" plus "7" gives "7", and "0" plus "0" stays "0".
            value == "0" -> key
            else -> value + key
        }
    }

    fun loadPromotions() {
        // Only the newest promotions request can store its result; on failure the old list stays.
        percentJob?.cancel()
        percentJob = viewModelScope.launch {
            runCatching { interactor.getPromotions() }.onSuccess { _promotions.value = it }
        }
    }

    /** Restarted for each amount: the rates fetched less than an interval ago are kept until it ends. */
    fun startPolling() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // Waits out what is left of the interval since the last fetch. With fetchedAt 0 the
            // delay is negative, so the first fetch happens at once.
            delay(fetchedAt + POLL_INTERVAL - System.currentTimeMillis())
            while (true) {
                // fetchedAt moves only on success, so a failed fetch does not postpone the next
                // restart's fetch.
                runCatching { interactor.getExchangeRates() }.onSuccess { _exchangeRates.value = it; fetchedAt = System.currentTimeMillis() }
                delay(POLL_INTERVAL)
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
    }

    companion object {
        const val DELETE = "<"
        /**
         * Counts every character, including the point.
         */
        private const val MAX_LENGTH = 9
        private const val POLL_INTERVAL = 10_000L
    }
}
