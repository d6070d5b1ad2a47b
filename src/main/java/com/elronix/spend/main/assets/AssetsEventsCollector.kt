/*
 * Routes main-screen events into the assets view model. Account, exchange-rate and one-time-key
 * updates recompile the asset list, rate and commerce-session updates refresh the fee bundle, and
 * the account event stores the current account; all other events are ignored.
 */
package com.elronix.spend.main.assets

import com.elronix.spend.main.main_screen.Event

import kotlinx.coroutines.flow.FlowCollector

internal class AssetsEventsCollector(private val model: AssetsViewModel):FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        when (value) {
            is Event.AppAccountsUpdate -> {
                model.compileAccountsAssets(value.accounts)
                // Fresh, non-cached accounts cancel both polling jobs at once, then restart
                // polling through the listener.
                if (!value.cached) {
                    model.apply {
                        unsubscribePoll(0L) {
                            poll()
                        }
                    }
                }
            }
            // recompile the assets and the fee with the updated exchange rates
            is Event.ExchangeRatesUpdate -> {
                // These events bring no accounts, so the locally stored accounts are recompiled.
                val cached = model.interactor.getLocalAppAccounts()
                model.compileAccountsAssets(cached)
                model.updateFeeBundle()
            }
            is Event.OneTimeKeysUpdate -> {
                val cached = model.interactor.getLocalAppAccounts()
                model.compileAccountsAssets(cached)
            }
            is Event.Account -> {
                model._account.value = value.account
            }
            is Event.CommerceSessionUpdate -> {
                model._commerceSession.value = value.session
                model.updateFeeBundle()
            }
            else -> return
        }

    }

}
