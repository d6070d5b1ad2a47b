/*
 * Keeps the list of payable assets, one entry per asset of each app account and priced in the unit
 * of account, plus the network fee of paying with the chosen asset. On creation it subscribes to
 * the spend event stream and the shared selected asset, loads the cached account and the local
 * accounts, then fetches fresh app accounts and sends them out as an AppAccountsUpdate event. If
 * that fetch fails, it reports the error and starts polling. Polling stores rates and one-time
 * keys in private fields that compileAccountsAssets and updateFeeBundle read. The fee is
 * recomputed each time the selected asset id changes.
 */
package com.elronix.spend.main.assets

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elronix.core.Elronix
import com.elronix.core.entity.Account
import com.elronix.core.entity.AppAccount
import com.elronix.core.entity.BalanceBundle
import com.elronix.core.entity.CommerceSession
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.entity.OneTimeKey
import com.elronix.core.shared.ApiErrorHandler
import com.elronix.core.shared.SelectedAsset
import com.elronix.spend.Spend
import com.elronix.spend.domain.ISpendInteractor
import com.elronix.spend.formatAmount
import com.elronix.spend.getAmount
import com.elronix.spend.main.main_screen.Event
import com.elronix.spend.main.main_screen.SpendViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The assets of the app accounts with their balances in the unit of account, the selected asset
 * and the network fee of paying with it; kept current by polling the rates and one-time keys.
 */
class AssetsViewModel(
    internal val interactor: ISpendInteractor = Elronix.spendInteractor,
    private val selectedAsset: MutableStateFlow<SelectedAsset> = Spend.selectedAsset,
) : ViewModel() {
    internal val errorHandler = ApiErrorHandler()

    /**
     * A Compose snapshot list, so screens reading assets recompose when it is replaced.
     */
    internal val _assets = mutableStateListOf<SelectedAsset>()
    val assets: List<SelectedAsset> get() = _assets

    /**
     * Maps an account id to its display name, or to the id when the account has none.
     * compileAccountsAssets adds and overwrites entries but never removes any.
     */
    internal val accountNames = mutableStateMapOf<String, String>()

    /**
     * Starts null. Init fills it from the cache only if nothing has set it yet.
     */
    internal val _account = MutableStateFlow<Account?>(null)
    val account: StateFlow<Account?> = _account.asStateFlow()

    internal val _commerceSession = MutableStateFlow<CommerceSession.Data?>(null)
    val commerceSession: StateFlow<CommerceSession.Data?> = _commerceSession.asStateFlow()

    internal val _selectedAssetBundle = MutableStateFlow<SelectedAsset?>(null)
    /**
     * While _selectedAssetBundle holds a value, it overrides the shared selection. When it is
     * null, the shared selection shows. The flow is started eagerly with the shared value as its
     * initial value, so it always has a non-null value.
     */
    val selectedAssetBundle: StateFlow<SelectedAsset> = combine(_selectedAssetBundle, selectedAsset) { bundle, asset -> bundle ?: asset }
        .stateIn(viewModelScope, SharingStarted.Eagerly, selectedAsset.value)

    // null while loading; a success without a fee means the asset has no network fee
    private val _sessionFee = MutableStateFlow<Result<SessionFee?>?>(null)
    val sessionFee: StateFlow<Result<SessionFee?>?> = _sessionFee.asStateFlow()

    /**
     * Replaced by each call to poll, which cancels the previous jobs first.
     */
    internal var exchangeRatesJob: Job? = null
    internal var oneTimeKeysJob: Job? = null
    /**
     * Written only by the rates polling job. Until its first answer it is empty, so compiling
     * falls back to each asset's own rate and the fee has no conversion.
     */
    private var exchangeRates = emptyList<ExchangeRate>()
    private var oneTimeKeys = emptyList<OneTimeKey>()

    /**
     * Each launch is a separate coroutine in viewModelScope, so all of them are cancelled when the
     * view model is cleared.
     */
    init {
        viewModelScope.launch { SpendViewModel.eventFlow.collect(AssetsEventsCollector(this@AssetsViewModel)) }
        viewModelScope.launch { selectedAsset.collect(SelectedAssetCollector(this@AssetsViewModel)) }
        // Mapping to the asset id and dropping repeats means a new balance or account for the same
        // asset does not refetch the fee. Because a StateFlow emits its current value to a new
        // collector, the fee is also loaded once at start.
        viewModelScope.launch { selectedAsset.map { it.asset.assetId }.distinctUntilChanged().collect { updateFeeBundle() } }
        viewModelScope.launch {
            // an account that an Event brought meanwhile is newer than the cached one
            _account.compareAndSet(null, runCatching { interactor.getAccountCached() }.getOrNull())
            // If the local accounts cannot be read, the list is compiled from nothing and stays
            // empty.
            compileAccountsAssets(runCatching { interactor.getLocalAppAccounts() }.getOrDefault(emptyList()))
            try {
                // The fresh accounts are not compiled here. They go out as an event with cached =
                // false for the event collector to handle.
                SpendViewModel.eventFlow.emit(Event.AppAccountsUpdate(interactor.getAppAccounts(), cached = false))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the view model stops this coroutine
                // instead of being reported as an API error.
                throw e
            } catch (e: Exception) {
                reportCompileAccountsError(e)
                // Polling is started here only when fetching the accounts fails.
                poll()
            }
        }
    }

    /** Rebuilds the asset list from the accounts with the latest rates and keys. */
    internal suspend fun compileAccountsAssets(accounts: List<AppAccount>) {
        try {
            val compiled = accounts.flatMap { account ->
                account.availableAssets.map { item ->
                    val rate = exchangeRates.find { it.assetId == item.assetId } ?: item.exchangeRate
                    val bundle = rate?.let {
                        val total = item.balance.getAmount().multiply(it.price.getAmount())
                        // With no spendable amount, the whole balance counts as available, so
                        // available equals total.
                        val available = (item.spendable ?: item.balance).getAmount().multiply(it.price.getAmount())
                        BalanceBundle(total, total.formatAmount(), available, item.availableLabel ?: available.formatAmount())
                    }
                    val asset = item.copy(exchangeRate = rate, balanceBundle = bundle)
                    SelectedAsset(
                        accountId = account.accountId,
                        asset = asset,
                        name = asset.assetData?.displayName ?: item.assetId,
                        icon = asset.assetData?.iconUrl,
                        inUse = oneTimeKeys.any { it.assetId == item.assetId },
                    )
                }
            }
            accounts.forEach { accountNames[it.accountId] = it.displayName ?: it.accountId }
            // Comparing first avoids clearing and refilling the snapshot list, and so recomposing,
            // when nothing changed.
            if (compiled != _assets.toList()) {
                _assets.clear()
                _assets.addAll(compiled)
            }
            // keep the shared selection current; with none chosen yet the first asset pays
            val selected = selectedAsset.value
            (compiled.find { it.accountId == selected.accountId && it.asset.assetId == selected.asset.assetId }
                ?: compiled.firstOrNull()?.takeIf { selected.accountId.isEmpty() })
                ?.let { selectedAsset.value = it.copy(coveredByAccount = selected.coveredByAccount) }
            // Pushed once more by hand because assigning an equal value to the StateFlow emits
            // nothing to the collector started in init.
            SelectedAssetCollector(this).emit(selectedAsset.value)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reportCompileAccountsError(e)
        }
    }

    /** Chooses the asset that pays. */
    fun select(asset: SelectedAsset) {
        // Writing the shared flow wakes the selection collector, and the fee is refreshed when the
        // asset id differs.
        selectedAsset.value = asset
    }

    /** Starts polling the exchange rates and the one-time keys; each answer goes out as an Event. */
    internal fun poll() {
        // Cancelling first keeps repeated calls from stacking polling loops.
        exchangeRatesJob?.cancel()
        oneTimeKeysJob?.cancel()
        // Rates are fetched every 10 s and keys every 60 s. The fields are updated before the
        // event is emitted.
        exchangeRatesJob = pollJob(RATES_INTERVAL) { Event.ExchangeRatesUpdate(interactor.getExchangeRates().also { exchangeRates = it }) }
        oneTimeKeysJob = pollJob(KEYS_INTERVAL) { Event.OneTimeKeysUpdate(interactor.getOneTimeKeys().also { oneTimeKeys = it }) }
    }

    /**
     * Fetches at once, then waits the interval. A failed fetch is logged and retried after the
     * interval, so only cancellation ends the loop.
     */
    private fun pollJob(interval: Long, fetch: suspend () -> Event) = viewModelScope.launch {
        while (true) {
            try {
                SpendViewModel.eventFlow.emit(fetch())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(AssetsViewModel::class.java.simpleName, "poll: ", e)
            }
            delay(interval)
        }
    }

    /** The network fee of paying the current session with the selected asset. */
    internal suspend fun updateFeeBundle() {
        val asset = selectedAsset.value.asset
        // Assigned only after the call ends. Nothing here resets the value to null, so the loading
        // state appears only before the first result.
        _sessionFee.value = try {
            Result.success(interactor.getTransactionFees().find { it.assetId == asset.assetId }?.let { fee ->
                val amount = fee.price?.amount.getAmount()
                val rate = exchangeRates.find { it.assetId == fee.transactionAssetId }
                val equivalent = amount.multiply(rate?.price.getAmount())
                val symbol = _assets.find { it.asset.assetId == fee.transactionAssetId }?.asset?.assetData?.symbol.orEmpty()
                SessionFee(
                    equivalent = equivalent,
                    equivalentLabel = if (rate == null) fee.price?.label.orEmpty() else equivalent.formatAmount(),
                    amount = amount,
                    amountPriceLabel = rate?.let { "1 $symbol = ${it.label}" }.orEmpty(),
                    amountLabel = "${amount.stripTrailingZeros().toPlainString()} $symbol".trim(),
                )
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failure makes SessionFeeItem show that the fee cannot be loaded.
            Result.failure(e)
        }
    }

    private companion object {
        /**
         * Polling intervals in milliseconds, passed to delay.
         */
        const val RATES_INTERVAL = 10_000L
        const val KEYS_INTERVAL = 60_000L
    }
}
