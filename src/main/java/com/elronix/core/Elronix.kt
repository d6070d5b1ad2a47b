package com.elronix.core

import android.content.Context
import com.elronix.BuildConfig
import com.elronix.core.entity.error.SDKInitializationError
import com.elronix.identity.domain.IIdentityInteractor
import com.elronix.spend.domain.ISpendInteractor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The SDK's entry point: the host calls init(...) once, before any SDK screen shows.
 */
object Elronix {
    private var context: Context? = null

    /** The API's base url, e.g. http://127.0.0.1:8080/ */
    var apiHost: String = ""
        private set

    /**
     * Throws SDKInitializationError until init has run; every service ServiceLocator builds reads
     * it.
     */
    val requiredContext: Context
        get() = context ?: throw SDKInitializationError()

    /** The default interactors of the view models, built for the context given to init. */
    internal val spendInteractor: ISpendInteractor get() = ServiceLocator.instance.spendInteractor
    internal val identityInteractor: IIdentityInteractor get() = ServiceLocator.instance.identityInteractor

    /**
     * Starts true; SDK code sets it, and hosts see only the read-only canSpend.
     */
    internal val _canSpend = MutableStateFlow(true)
    val canSpend: StateFlow<Boolean> = _canSpend.asStateFlow()

    /**
     * apiHost falls back to BuildConfig.DEBUG_API_HOST, then to the manifest meta-data
     * "com.elronix.API_HOST".
     */
    fun init(context: Context, apiHost: String? = null) {
        // Only the application context is kept, so this object holds no activity.
        this.context = context.applicationContext
        // A null apiHost falls through; with no build value and no manifest entry, apiHost is
        // empty.
        this.apiHost = apiHost ?: BuildConfig.DEBUG_API_HOST ?: context.packageManager
            .getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
            .metaData?.getString("com.elronix.API_HOST").orEmpty()
    }
}
