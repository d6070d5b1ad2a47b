/*
 * Builds the SDK's services on first use and keeps one locator per application context. restClient
 * and identityInteractor share the same tokenProvider, so a refresh made by either is seen by
 * both. instance compares the context stored by Elronix.init by identity, and builds a fresh
 * locator and services when init was given another context.
 */
package com.elronix.core

import android.content.Context
import com.elronix.core.data.TokenProvider
import com.elronix.core.data.db.DbRepository
import com.elronix.core.data.rest.RestClient
import com.elronix.identity.data.IdentityInteractor
import com.elronix.identity.domain.IIdentityInteractor
import com.elronix.spend.data.SpendInteractor
import com.elronix.spend.domain.ISpendInteractor

/**
 * The SDK's services, built once per context given to Elronix.init; the view models take their default interactors
 * from here (Elronix.spendInteractor, Elronix.identityInteractor).
 */
internal class ServiceLocator(val context: Context) {
    val tokenProvider by lazy { TokenProvider(context) }
    val restClient by lazy { RestClient(tokenProvider) }
    val dbRepository by lazy { DbRepository(context) }
    val spendInteractor: ISpendInteractor by lazy { SpendInteractor(context, restClient, dbRepository) }
    val identityInteractor: IIdentityInteractor by lazy { IdentityInteractor(restClient, tokenProvider) }

    companion object {
        private var current: ServiceLocator? = null

        val instance: ServiceLocator
            /**
             * Before init, requiredContext throws SDKInitializationError. The getter is
             * synchronized, so two threads asking at once can't each build and store their own
             * locator.
             */
            @Synchronized get() = Elronix.requiredContext.let { context ->
                current?.takeIf { it.context === context } ?: ServiceLocator(context).also { current = it }
            }
    }
}
