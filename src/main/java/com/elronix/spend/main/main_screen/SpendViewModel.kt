package com.elronix.spend.main.main_screen

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.elronix.core.entity.SseEvent
import com.elronix.core.shared.ConnectionState
import com.elronix.spend.isClosed
import com.elronix.spend.isCompleted
import com.elronix.spend.isCurrent
import com.elronix.spend.isValid
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

fun listenConnection() {
    viewModelScope.launch {
        interactor.getConnectionState()
            .filter { it is ConnectionState.Available }
            .collect {
                // Runs on every transition to Available, starting another event listener each
                // time.
                getAccount()
                checkLastSession()
                listenEvents()
            }
    }
}

fun listenEvents() {
    viewModelScope.launch {
        interactor.listenEvents()
            .retryWhen { _, attempt ->
                delay(1000L)
                attempt < 5
            }
            .catch { throwable ->
                Log.e(null, "listenEvents: ", throwable)
                // After five retries fail, wait three seconds and start a fresh subscription in a
                // new coroutine; this collection then completes.
                delay(3000)
                listenEvents()
            }
            // Drop session events that don't belong to the current commerce session
            .filter {
                if (it is SseEvent.Session) {
                    // With no current session every session event passes, so a new session can be
                    // picked up.
                    _commerceSession.value?.isCurrent(it.session.data?.id) ?: true
                } else {
                    true
                }
            }
            .onEach {
                if (it is SseEvent.Session) {
                    if (it.session.isClosed) {
                        getAccount(withLoading = false)
                    }
                    if (it.session.isCompleted) {
                        // A completed session clears the stored event id, so a later subscription
                        // does not resume from it.
                        interactor.saveLastEventId(null)
                    }
                } else {
                    // Only non-session events advance the stored event id.
                    it.eventId?.let { eventId -> interactor.saveLastEventId(eventId) }
                }
            }
            .collect {
                if (it is SseEvent.Session) {
                    when {
                        it.session.isValid -> it.session.data?.let { data -> emitCommerceSession(data) }
                        it.session.isClosed -> {
                            // Local session data is cleared only when the closed session is the
                            // one shown; other closed sessions are ignored here.
                            if (it.session.isCurrent(commerceSession.value?.id)) {
                                stopProgress()
                                cancelTimeout()
                                deleteCommerceSessionData()
                            }
                        }
                    }
                }
            }
    }
}
