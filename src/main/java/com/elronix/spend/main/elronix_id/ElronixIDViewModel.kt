package com.elronix.spend.main.elronix_id

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.entity.Account
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.spend.domain.ISpendInteractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The account of the Elronix ID screens and its deletion. */
internal class ElronixIDViewModel(
    private val interactor: ISpendInteractor = Elronix.spendInteractor
) : ViewModel() {
    /**
     * Null until getAccount succeeds; a failed load leaves it null.
     */
    val account = MutableStateFlow<Account?>(null)
    val deleting = MutableStateFlow(false)
    val errorHandler = ApiErrorHandler()

    /**
     * Each instance loads the account once at creation; a failure goes to errorHandler.
     */
    init {
        viewModelScope.launch {
            runCatching { interactor.getAccount() }
                .onSuccess { account.value = it }
                .onFailure(errorHandler::setError)
        }
    }

    /** Asks the server to delete the account: it emails a confirmation and marks the deletion pending. */
    fun deleteAccount(onDeleted: () -> Unit) {
        // Set before the launch so the confirm button is disabled from the first tap.
        deleting.value = true
        viewModelScope.launch {
            runCatching { interactor.deleteAccount() }
                .onSuccess { account.value = it; onDeleted() }
                .onFailure(errorHandler::setError)
            // Cleared after success and failure alike, so a failed request can be tried again.
            deleting.value = false
        }
    }
}
