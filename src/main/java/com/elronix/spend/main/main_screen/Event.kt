/*
 * Defines the closed set of events that carry account, commerce session, app account, exchange
 * rate and one-time key updates.
 */
package com.elronix.spend.main.main_screen

import com.elronix.core.entity.AppAccount
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey

/**
 * What the spend view models tell each other through SpendViewModel.eventFlow.
 */
sealed class Event {
    class Account(val account: com.elronix.core.entity.Account) : Event()
    /**
     * session may be null here, unlike the Data that CommerceSessionFilterCollector passes on.
     */
    class CommerceSessionUpdate(val session: CommerceSession.Data?) : Event()
    class AppAccountsUpdate(val accounts: List<AppAccount>, val cached: Boolean) : Event()
    class ExchangeRatesUpdate(val rates: List<ExchangeRate>) : Event()
    class OneTimeKeysUpdate(val keys: List<OneTimeKey>) : Event()
}
