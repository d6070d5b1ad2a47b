package com.elronix.identity.secret_code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.entity.Account
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.identity.domain.IIdentityInteractor
import com.elronix.identity.main.NewUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Page size of 100 used when requesting assets.
 */
private const val ASSETS_PAGE_SIZE = 100

internal class SecretCodeViewModel(private val interactor: IIdentityInteractor = Elronix.identityInteractor) : ViewModel() {
    val errorHandler = ApiErrorHandler()

    /** The digits typed so far; null clears the field. */
    val secretCode = MutableStateFlow<String?>(null)

    private val _progress = MutableStateFlow(false)
    val progress = _progress.asStateFlow()

    private val _result = MutableStateFlow<Account?>(null)
    /** The signed-in account once the code is accepted. */
    val result = _result.asStateFlow()

    /** Whom the code signs in, set from UserViewModel: the email, and newUser for an account to create. */
    var email = ""
    var newUser: NewUser? = null

    fun loginWithMagicCode(code: String) {
        viewModelScope.launch {
            _progress.value = true
            try {
                _result.value = newUser?.let {
                    interactor.createAccount(email, code, it.firstName, it.lastName, it.birthDate, it.residence)
                } ?: interactor.login(email, code)
            } catch (e: Exception) {
                errorHandler.setError(e)
                _progress.value = false
            }
        }
    }
}
