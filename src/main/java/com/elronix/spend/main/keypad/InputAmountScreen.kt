/*
 * Lets the user type an amount on a keypad, shows how much of it the selected asset still has to
 * cover, and starts a commerce session for the chosen brand. Each key goes to
 * AmountDetailViewModel.onKey. The amount string it returns drives the summary, the details, the
 * pay button and a restart of rate polling. Pay calls SpendViewModel.createCommerceSession. While
 * the progress flag is on, the button shows a spinner and a blocker covers the screen. When a
 * session with the brand session's id comes back, progress stops and toConfirm runs.
 */
package com.elronix.spend.main.keypad

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elronix.core.shared.ErrorDialog
import com.elronix.spend.Spend
import com.elronix.spend.elronixBalance
import com.elronix.spend.getAmount
import com.elronix.spend.getDiscount
import com.elronix.spend.roundToCents
import com.elronix.spend.main.assets.AssetsViewModel
import com.elronix.spend.main.confirm.ContentTransitionSpec
import com.elronix.spend.main.main_screen.SpendViewModel
import java.math.BigDecimal
import com.elronix.spend.main.keypad.ComposableSingletonsInputAmountScreenKt as Parts

/**
 * The amount to pay the chosen brand: the keypad, the amount's details, and pay, which creates the
 * commerce session; the created session opens the confirm sheet.
 */
@Composable
internal fun InputAmountScreen(
    modifier: Modifier = Modifier,
    spendViewModel: SpendViewModel,
    assetsViewModel: AssetsViewModel,
    viewModel: AmountDetailViewModel = viewModel(),
    onClose: () -> Unit,
    toLearnMore: () -> Unit,
    toConfirm: () -> Unit,
) {
    val amount by viewModel.amount.collectAsStateWithLifecycle()
    val promotions by viewModel.promotions.collectAsStateWithLifecycle()
    val progress by spendViewModel.progress.collectAsStateWithLifecycle()
    val session by spendViewModel.commerceSession.collectAsStateWithLifecycle()
    val brandSessionId by spendViewModel.brandSessionId.collectAsStateWithLifecycle()
    val selectedAsset by Spend.selectedAsset.collectAsStateWithLifecycle()
    val brand = spendViewModel.brand

    // the promotions are of the assets in the app accounts, which the selection follows
    LaunchedEffect(selectedAsset.asset.assetId) { viewModel.loadPromotions() }
    DisposableEffect(viewModel, effect = AmountDetailsDisposeEffect(viewModel))
    // Each keystroke changes amount and calls startPolling again. startPolling cancels the old
    // loop but waits out what is left of the interval since the last fetch, so several keys typed
    // within a second do not cause several fetches. Before any fetch, fetchedAt is 0 and the delay
    // is negative, so the first fetch runs at once.
    LaunchedEffect(amount) { viewModel.startPolling() }
    // Keyed on both the session and brandSessionId, so it runs again whichever of them arrives
    // last. The progress check and the id match stop a session this screen did not start from
    // opening confirm. stopProgress runs first, so the spinner and the blocker are gone when this
    // screen shows again.
    LaunchedEffect(session, brandSessionId) {
        if (progress && session?.id != null && session?.id == brandSessionId) {
            spendViewModel.stopProgress()
            toConfirm()
        }
    }

    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().statusBarsPadding().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                TextButton(onClick = onClose) { Parts.closeText() }
                // The fallback title shows while the brand or its name is null, and the name
                // replaces it once known.
                AnimatedVisibility(brand?.name == null, content = Parts.merchantFallbackTitle)
                brand?.name?.let { Text(it, style = MaterialTheme.typography.titleLarge) }
            }
            AnimatedContent(amount, transitionSpec = ContentTransitionSpec(), label = "Amount", content = Parts.amountText)
            Parts.sliderText()
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                // Hidden while the amount is zero, for example the "0" that onKey puts back after
                // every digit has been deleted.
                AnimatedVisibility(amount.getAmount() > BigDecimal.ZERO) {
                    Column {
                        AmountSummary(amount, viewModel, assetsViewModel)
                        AmountDetailsScreen(
                            assetBundle = selectedAsset,
                            amount = amount,
                            promotions = promotions,
                            viewModel = viewModel,
                            assetsViewModel = assetsViewModel,
                            toLearnMore = toLearnMore,
                        )
                    }
                }
            }
            // Keypad keeps no state: every press goes straight to onKey and comes back as the new
            // amount.
            Keypad(Modifier.fillMaxWidth(), onKey = viewModel::onKey)
            // Enabled only with a brand, a positive amount, an asset with a non-empty id and no
            // session being created, so a second tap cannot start a second session.
            Button(
                onClick = { brand?.let { spendViewModel.createCommerceSession(it.id, amount, selectedAsset.asset.assetId) } },
                enabled = brand != null && amount.getAmount() > BigDecimal.ZERO && selectedAsset.asset.assetId.isNotEmpty() && !progress,
                modifier = Modifier.fillMaxWidth().height(56.dp),
            ) {
                AnimatedVisibility(!progress, content = Parts.payText)
                AnimatedVisibility(progress) { CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp) }
            }
        }
        // blocks the screen while the session is being created
        AnimatedVisibility(progress, content = Parts.touchBlocker)
    }
    ErrorDialog(spendViewModel.errorHandler)
}

/** What is left to pay in the selected asset once the Elronix balance and the promotion's discount are taken off. */
@Composable
private fun ColumnScope.AmountSummary(amount: String, viewModel: AmountDetailViewModel, assetsViewModel: AssetsViewModel) {
    val exchangeRates by viewModel.exchangeRates.collectAsStateWithLifecycle()
    val promotions by viewModel.promotions.collectAsStateWithLifecycle()
    val account by assetsViewModel.account.collectAsStateWithLifecycle()
    val asset = Spend.selectedAsset.collectAsStateWithLifecycle()
    // These unkeyed derived states are built once but still follow their inputs, because their
    // lambdas read the collected State objects. A rate is picked only when its assetId matches the
    // selected asset.
    val exchangeRate = remember { derivedStateOf { exchangeRates.firstOrNull { it.assetId == asset.value.asset.assetId } } }
    val elronixBalance = remember { derivedStateOf { account.elronixBalance } }
    // Keyed on amount because the lambda captures amount as a plain String; without the key it
    // would keep the first amount. Example: amount "20" with a balance of 5 gives 15.00, and with
    // a balance of 25 it gives -5.00, which leaves the summary below empty.
    val residualAmount = remember(amount) { derivedStateOf { amount.getAmount().subtract(elronixBalance.value).roundToCents() } }
    val promotion = remember { derivedStateOf { promotions.firstOrNull { it.asset.assetId == asset.value.asset.assetId } } }
    // True only when the promotion for this asset gives a discount above zero on this amount.
    val hasDiscount = remember(amount) { derivedStateOf { promotion.value?.getDiscount(amount)?.signum() == 1 } }
    val amountWithDiscount = remember(amount) { derivedStateOf(AmountWithDiscountLambda(amount, residualAmount, promotion)) }
    val assetText = remember(amount) { derivedStateOf(AssetTextLambda(exchangeRate, amountWithDiscount, asset)) }
    if (residualAmount.value > BigDecimal.ZERO) {
        ElronixBalanceStrikethrough(hasDiscount, MaterialTheme.colorScheme, amount, exchangeRate, elronixBalance)
        ResidualAmountText(MaterialTheme.colorScheme, amount, exchangeRate, residualAmount, promotion)
        // The converted line appears only once a rate for the selected asset has been fetched.
        if (exchangeRate.value != null) Text(assetText.value, color = MaterialTheme.colorScheme.outline)
    }
}
