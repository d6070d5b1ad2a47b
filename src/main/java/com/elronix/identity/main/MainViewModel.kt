package com.elronix.identity.main

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.identity.domain.IIdentityInteractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The default is the shared interactor. Previews pass FakeInteractor instead.
 */
internal class MainViewModel(private val interactor: IIdentityInteractor = Elronix.identityInteractor) : ViewModel() {
    val errorHandler = ApiErrorHandler()

    private val _progress = MutableStateFlow(false)
    val progress = _progress.asStateFlow()

    /** The brands' logos in two rows, the first half on top; empty until loaded, and when loading fails. */
    val brands: StateFlow<List<BrandsIconsBundle>> = flow {
        // Brands without a logo URL are dropped before the split, so they take no place in either
        // row.
        val logos = interactor.getBrands().mapNotNull { it.logoUrl }
        // The top row takes the extra logo when the count is odd. For example, 5 logos give 3 on
        // top and 2 below, and 0 logos give two empty rows.
        val top = (logos.size + 1) / 2
        emit(listOf(BrandsIconsBundle(logos.take(top), ItemsType.TOP), BrandsIconsBundle(logos.drop(top), ItemsType.BOTTOM)))
    }.catch { Log.e(MainViewModel::class.java.simpleName, "brands: ", it) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Asks the server to email a code to [email]; [onSent] gets whether the email has an account. */
    fun requestCode(email: String, onSent: (Boolean) -> Unit) {
        viewModelScope.launch {
            // runCatching keeps success and failure alike from escaping, so progress always drops
            // again. onSent runs while progress is still true.
            _progress.value = true
            runCatching { interactor.requestCode(email) }.onSuccess(onSent).onFailure(errorHandler::setError)
            _progress.value = false
        }
    }
}
