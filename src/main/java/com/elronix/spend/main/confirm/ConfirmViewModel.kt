package com.elronix.spend.main.confirm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.entity.CommerceSession
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.spend.Spend
import com.elronix.spend.domain.ISpendInteractor
import com.elronix.spend.isValid
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The confirm sheet's session, kept after the spend home drops it so that its end shows, and the
 * progress of paying it.
 */
class ConfirmViewModel(private val interactor: ISpendInteractor = Elronix.spendInteractor) : ViewModel() {
    internal val errorHandler = ApiErrorHandler()
    private val _session = MutableStateFlow<CommerceSession?>(null)
    val session = _session.asStateFlow()
    private val _payProgress = MutableStateFlow(false)
    val payProgress = _payProgress.asStateFlow()
    private val _progress = MutableStateFlow(false)
    val progress = _progress.asStateFlow()
    private val _balanceRestrictions = MutableStateFlow(false)
    val balanceRestrictions = _balanceRestrictions.asStateFlow()
    /**
     * Enabled only for a valid session with no pay or other progress; false until the flows
     * combine.
     */
    val buttonEnabled = combine(_session, _payProgress, _progress) { session, pay, progress -> session?.isValid == true && !pay && !progress }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Follows the spend home's session; once the home drops it (it closed), its end is read back. */
    fun setSession(session: CommerceSession?) {
        // A session with data replaces the kept one; null or no data means the home dropped it.
        if (session?.data != null) {
            _session.value = session
            return
        }
        // With nothing kept there is nothing to read back.
        val id = _session.value?.id ?: return
        viewModelScope.launch {
            // On failure the last session stays; both progress flags clear either way, unblocking
            // the buttons.
            runCatching { interactor.getCommerceSession(id) }.onSuccess { _session.value = CommerceSession(it) }
            _payProgress.value = false
            _progress.value = false
        }
    }

    fun startProgress() {
        _progress.value = true
    }

    fun stopProgress() {
        _progress.value = false
    }

    fun showBalanceRestrictions(show: Boolean) {
        _balanceRestrictions.value = show
    }

    /** Pays the session with the selected asset; its completed event comes through the stream. */
    fun payNow() {
        val id = _session.value?.id ?: return
        // Set before launching so the button blocks at once; on success nothing here clears it,
        // setSession's read-back does.
        _payProgress.value = true
        viewModelScope.launch {
            // The asset id is read when the call runs, not when payNow was called.
            runCatching { interactor.payCommerceSession(id, Spend.selectedAsset.value.asset.assetId) }.onFailure {
                _payProgress.value = false
                errorHandler.setError(it)
            }
        }
    }
}
