package com.elronix.spend.main.main_screen

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.entity.Account
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.SseEvent
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.core.shared.Brand
import com.elronix.core.shared.ConnectionState
import com.elronix.spend.domain.ISpendInteractor
import com.elronix.spend.isClosed
import com.elronix.spend.isCompleted
import com.elronix.spend.isCurrent
import com.elronix.spend.isValid
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * The spend home's state: the account, the current commerce session and the event stream that
 * keeps them current; the other spend view models hear from it through eventFlow.
 */
class SpendViewModel(internal val interactor: ISpendInteractor = Elronix.spendInteractor) : ViewModel() {
    internal val errorHandler = ApiErrorHandler()
    internal val mutex = Mutex()
    internal val _account = MutableStateFlow<Account?>(null)
    val account: Flow<Account> = AccountFilter(_account)
    internal val _notifications = mutableStateListOf<String>()
    internal val _unitOfAccount = MutableStateFlow("")
    internal val _commerceSession = MutableStateFlow<CommerceSession?>(null)
    val commerceSession = _commerceSession.asStateFlow()
    internal val brandSessionId = MutableStateFlow<String?>(null)
    private val _progress = MutableStateFlow(false)
    val progress = _progress.asStateFlow()
    private var timeoutJob: Job? = null
    private var eventsJob: Job? = null

    /** The brand chosen on the home screen, to be paid on the input-amount screen. */
    var brand: Brand? = null

    init {
        listenConnection()
    }

    fun listenConnection() {
        viewModelScope.launch {
            interactor.getConnectionState()
                .filter { it is ConnectionState.Available }
                .collect {
                    // Runs on every transition to Available, restarting the event listener each
                    // time.
                    getAccount()
                    checkLastSession()
                    listenEvents()
                }
        }
    }

    fun listenEvents() {
        eventsJob?.cancel()
        eventsJob = viewModelScope.launch {
            interactor.listenEvents()
                .retryWhen { _, attempt ->
                    delay(1000L)
                    attempt < 5
                }
                .catch { throwable ->
                    Log.e(null, "listenEvents: ", throwable)
                    // After five retries fail, wait three seconds and start a fresh subscription in a
                    // new coroutine, which takes this one's place; this collection then completes.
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

    /** Loads the account, the cached one first when withLoading; retried by retryAccountAfterDelay. */
    fun getAccount(withLoading: Boolean = true) {
        viewModelScope.launch {
            flow<Account?> { loadAccount(withLoading, this@SpendViewModel) }
                .retryWhen { _, attempt -> retryAccountAfterDelay(attempt) }
                .catch { logAccountError(it) }
                .collect(AccountStateCollector(this@SpendViewModel))
        }
    }

    /** Shows again the session that this device created last, if the server still knows it. */
    fun checkLastSession() {
        viewModelScope.launch {
            CommerceSessionFilter(flow { emit(interactor.getLastSessionId()?.let { interactor.getCommerceSession(it) }) })
                .catch { Log.e(null, "checkLastSession: ", it) }
                .collect(CheckLastSessionCollector(this@SpendViewModel))
        }
    }

    fun createCommerceSession(brandId: String, amount: String, paymentAssetId: String) {
        viewModelScope.launch {
            flow(CreateSessionFlowLambda(this@SpendViewModel, brandId, amount, paymentAssetId))
                .retryWhen(RetryDelayPredicate())
                .onStart(StartBrandProgressAction(this@SpendViewModel))
                .onEach(OnSessionCreatedAction(this@SpendViewModel))
                .catch(CreateSessionErrorAction(this@SpendViewModel))
                .collect(ValidSessionFilter(SaveSessionCollector(this@SpendViewModel)))
        }
    }

    /** Approves a session that a merchant opened; its completed event comes through the stream. */
    fun approveCommerceSession(id: String) {
        viewModelScope.launch {
            flow { emit(interactor.approveCommerceSession(id)) }
                .catch(CreateSessionErrorAction(this@SpendViewModel))
                .collect {}
        }
    }

    internal fun startBrandProgress() {
        _progress.value = true
    }

    fun stopProgress() {
        _progress.value = false
    }

    /** A session left open is dropped when it expires. */
    internal fun initCloseSessionTimeout() {
        timeoutJob?.cancel()
        timeoutJob = viewModelScope.launch {
            delay(SESSION_TIMEOUT)
            deleteCommerceSessionData()
        }
    }

    internal fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    fun deleteCommerceSessionData() {
        brandSessionId.value = null
        _commerceSession.value = null
        viewModelScope.launch {
            interactor.saveLastSessionId(null)
            emitDeletedCommerceSession()
        }
    }

    internal suspend fun emitCommerceSession(data: CommerceSession.Data) {
        val session = CommerceSession(data.copy(isLegacy = isLegacy(data)))
        _commerceSession.emit(session)
        emitCommerceSessionUpdate(session)
    }

    internal suspend fun saveBrandSession(data: CommerceSession.Data) = interactor.saveBrandSession(data)

    internal suspend fun saveLastSessionId(id: String?) = interactor.saveLastSessionId(id)

    /** A session that waits for the user's approval was opened by a merchant: a legacy one. */
    internal fun isLegacy(data: CommerceSession.Data) = data.isLegacy || data.requiresApproval

    companion object {
        private const val SESSION_TIMEOUT = 15 * 60_000L

        /** What the spend view models tell each other. */
        internal val eventFlow = MutableSharedFlow<Event>(extraBufferCapacity = 64)
    }
}
