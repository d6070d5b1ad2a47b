/*
 * Shows how a typed amount is split between the Elronix account balance and the selected asset,
 * and what that costs in the asset. Account, selected asset and exchange rates are collected from
 * two view models as lifecycle-aware state, and each value shown is derived from them with
 * derivedStateOf. These values are the residual amount, full coverage, the matching rate, the
 * promotion and the discount flag. AnimatedContent then shows AccountCoverageCard when the balance
 * alone pays, and a detail column otherwise. The column shows plain or struck-through amounts,
 * converted values, a "Maximum" promotion badge and a loading bar until a rate for the selected
 * asset arrives. It calls the view model's stopPolling when it leaves composition.
 */
package com.elronix.spend.main.keypad

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.Promotion
import com.elronix.core.shared.SelectedAsset
import com.elronix.core.theme.ElronixTheme
import com.elronix.spend.calculateValue
import com.elronix.spend.formatAmount
import com.elronix.spend.formatCurrencyString
import com.elronix.spend.getAmount
import com.elronix.spend.elronixBalance
import com.elronix.spend.roundToCents
import com.elronix.spend.main.assets.AccountBalance
import com.elronix.spend.main.assets.AccountCoverageCard
import com.elronix.spend.main.assets.AssetsViewModel
import com.elronix.spend.main.assets.AssetInfoFooter
import java.math.BigDecimal

/**
 * Takes the amount as a raw string and parses it with getAmount wherever a number is needed. The
 * promotions list may be null or empty, and either way no promotion is matched. Both view models
 * must be live for the whole screen, because account and selected-asset state are read from
 * assetsViewModel while rates come from viewModel.
 */
@Composable
internal fun AmountDetailsScreen(
    modifier: Modifier = Modifier,
    assetBundle: SelectedAsset,
    amount: String,
    promotions: List<Promotion>? = null,
    viewModel: AmountDetailViewModel,
    assetsViewModel: AssetsViewModel,
    toLearnMore: () -> Unit
) {

    // One colour is shared by the outer column and both list items, so the rows do not stand out
    // as separate cards.
    val backgroundColor = BottomSheetDefaults.ContainerColor

    // The collection stops below the lifecycle's started state, so the balance only updates while
    // the screen is visible.
    val account = assetsViewModel.account.collectAsStateWithLifecycle()
    val elronixBalance: State<BigDecimal> = remember { derivedStateOf { account.value.elronixBalance } }
    // Elronix balance is taken off first and the rest is left for the selected asset, rounded half
    // up to cents. Example: "12.50" minus 5.00 gives 7.50. A balance above the amount gives a
    // negative value, which counts as full coverage.
    val residualAmount: State<BigDecimal> = remember(amount) { derivedStateOf { amount.getAmount().subtract(elronixBalance.value).roundToCents() } }
    // The Elronix balance alone covers the whole amount
    val showElronixBalanceCoverage: State<Boolean> = remember(residualAmount) { derivedStateOf { residualAmount.value <= BigDecimal.ZERO } }

    // The boolean is the content key, so the animation runs only when coverage flips, not on every
    // amount change. Everything in the else branch, including the effect below, exists only while
    // coverage is false.
    AnimatedContent(showElronixBalanceCoverage.value, label = "") { coverage: Boolean ->
        if (coverage) {
            // A balance equal to or above the amount lands here, for example 20.00 against
            // "12.50".
            AccountCoverageCard(assetsViewModel)
        } else {

            Column(
                modifier = modifier
                    .background(backgroundColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // These two collections are made inside the branch, so they start only when the
                // detail column is shown.
                val selectedAssetBundle = assetsViewModel.selectedAssetBundle.collectAsStateWithLifecycle()
                val exchangeRates = viewModel.exchangeRates.collectAsStateWithLifecycle()
                // Picks the first rate whose assetId matches the currently selected asset and is
                // null until one arrives. Because it reads selectedAssetBundle inside
                // derivedStateOf, changing the asset re-runs the search without needing a remember
                // key.
                val exchangeRate: State<ExchangeRate?> = remember { derivedStateOf { exchangeRates.value.firstOrNull { it.assetId == selectedAssetBundle.value.asset.assetId } } }

                val colorScheme = MaterialTheme.colorScheme
                // True while no matching rate exists, which is what shows the progress bar in the
                // second list item.
                val exchangeRateProgress: State<Boolean> = remember { derivedStateOf { exchangeRate.value == null } }

                // The Unit key means the effect is set up once per entry of the detail column.
                // Leaving it, either by coverage turning true or by the screen going away, stops
                // polling.
                DisposableEffect(Unit) {
                    onDispose {
                        viewModel.stopPolling()
                    }
                }

                // The title uses the assetBundle parameter, while the asset row further down reads
                // assetsViewModel's selected bundle.
                Text(
                    modifier = Modifier.padding(start = 16.dp),
                    text = assetBundle.asset.assetData?.displayName.orEmpty(),
                    style = TextStyle(
                        color = colorScheme.onBackground,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                )

                // Starts at 200.dp and is replaced with the laid-out height of the inner column,
                // converted from pixels through the current density.
                val height = remember { mutableStateOf(200.dp) }
                val density = LocalDensity.current

                Column(
                    modifier = Modifier
                        .onGloballyPositioned { coords ->
                            // Remember the measured height of the details block
                            height.value = with(density) { coords.size.height.toDp() }
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Follows a new promotions list from the caller and a change of selected asset.
                    val promotion: State<Promotion?> = remember(promotions) { derivedStateOf { promotions?.firstOrNull { it.asset.assetId == selectedAssetBundle.value.asset.assetId } } }
                    // True only when a promotion matched, it has a baseCurrencyLimit, and the
                    // amount is strictly above that limit. For a limit of 10, "12.50" gives true,
                    // "10" gives false, and a null limit gives false.
                    val hasDiscount: State<Boolean> = remember(amount, promotion) { derivedStateOf { promotion.value?.baseCurrencyLimit?.let { amount.getAmount() > it } ?: false } }

                    // Shown only while the account holds a positive Elronix balance, and it fades
                    // in or out as the balance crosses zero.
                    AnimatedVisibility(visible = elronixBalance.value > BigDecimal.ZERO) {
                        Text("Learn more")
                    }

                    // Receives the raw amount string, not the residual.
                    AccountBalance(assetsViewModel, amount)

                    // With a matching promotion, the headline shows the original amount struck
                    // through and then the residual. Without one, it shows the plain amount and
                    // its converted value.
                    ListItem(headlineContent = {
                        if (promotion.value != null) {
                            // The first span is the full amount, struck through. The converted
                            // full amount follows in the same style only once a rate is known.
                            Text(
                                modifier = Modifier.padding(start = 42.dp),
                                text = buildAnnotatedString {
                                    withStyle(style = SpanStyle(
                                        color = colorScheme.onSurfaceVariant,
                                        fontSize = 16.sp,
                                        textDecoration = TextDecoration.LineThrough,
                                        fontWeight = FontWeight.Medium
                                    )) { append(amount.formatAmount()) }
                                    // The !! relies on the null check just before it, and both
                                    // reads come from the same derived state in this composition.
                                    if (exchangeRate.value != null) withStyle(style = SpanStyle(
                                        color = colorScheme.onSurfaceVariant,
                                        fontSize = 16.sp,
                                        textDecoration = TextDecoration.LineThrough,
                                        fontWeight = FontWeight.Medium
                                    )) { append(" ${exchangeRate.value!!.calculateValue(amount).formatCurrencyString(showZero = false)}") }
                                }
                            )
                            // Shows the residual followed by "at" and its converted value. With an
                            // amount of "12.50" and a balance of 5.00, the residual is 7.50, so
                            // this line shows the formatted 7.50 and then the asset value of 7.50.
                            Text(
                                modifier = Modifier.padding(start = 42.dp),
                                text = buildAnnotatedString {
                                    withStyle(style = SpanStyle(
                                        color = colorScheme.onSurfaceVariant,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium
                                    )) {
                                        append(residualAmount.value.formatAmount() + " at")
                                    }
                                    if (exchangeRate.value != null) withStyle(style = SpanStyle(
                                        color = colorScheme.onSurfaceVariant,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Medium
                                    )) {
                                        // The residual is passed to calculateValue as a plain
                                        // string to avoid exponent notation. trim removes the
                                        // leading space when the converted text is blank.
                                        append(" ${exchangeRate.value!!.calculateValue(residualAmount.value.toPlainString()).formatCurrencyString(showZero = false)}".trim())
                                    }
                                }
                            )
                        } else {

                            // This branch has no promotion, so the full amount is shown without
                            // strike-through.
                            Text(
                                modifier = Modifier.padding(start = 42.dp),
                                text = amount.formatAmount(),
                                color = colorScheme.onSurfaceVariant,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium
                            )

                            // calculateValue runs twice, once for this null test and once for the
                            // text, so the line appears only when a rate exists and it yields a
                            // non-null value for this amount.
                            if (exchangeRate.value?.calculateValue(amount) != null) {
                                Text(
                                    modifier = Modifier.padding(start = 42.dp),
                                    text = exchangeRate.value!!.calculateValue(amount).formatCurrencyString(showZero = false),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    color = colorScheme.onSurfaceVariant,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        }


                    }, overlineContent = {
                        AnimatedVisibility(visible = hasDiscount.value) {
                            // Shows the Elronix balance and, when a rate exists, its converted
                            // value. Without a rate, the text after the space is empty and trim
                            // drops the trailing space.
                            Text(
                                modifier = Modifier.padding(start = 42.dp),
                                text = "${elronixBalance.value.formatAmount()} ${exchangeRate.value?.calculateValue(elronixBalance.value.toPlainString())?.formatCurrencyString(showZero = false).orEmpty()}".trim(),
                                color = colorScheme.primary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }, supportingContent = {
                        val promo = promotion.value
                        if (promo != null && residualAmount.value < amount.getAmount()) {
                            // The badge appears only with a promotion and a residual below the
                            // full amount, which means some positive balance was taken off. With a
                            // zero balance, "12.50" leaves a residual of 12.50, so no badge is
                            // drawn.
                            Surface(color = colorScheme.primary, shape = RoundedCornerShape(8.dp)) {

                                // The asset-specific limit wins, and the base-currency limit is
                                // used only when it is null. When both are null the badge is still
                                // drawn but its text is empty.
                                val limit = promo.assetDiscountLimit ?: promo.baseCurrencyLimit
                                val rate = exchangeRate.value
                                val value = when {
                                    limit == null -> ""
                                    // The converted limit is added only when the rate belongs to
                                    // the asset selected right now. Otherwise the badge shows just
                                    // "Maximum" and the formatted limit.
                                    rate != null && rate.assetId == selectedAssetBundle.value.asset.assetId ->
                                        "Maximum ${limit.formatAmount()} ${rate.calculateValue(limit.toPlainString()).formatCurrencyString(showZero = false)}".trim()
                                    else -> "Maximum ${limit.formatAmount()}"
                                }

                                Text(
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                    text = value,
                                    color = colorScheme.onPrimary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }, leadingContent = {
                        Spacer(modifier = Modifier.size(24.dp))
                    }, colors = ListItemDefaults.colors(containerColor = backgroundColor)
                    )

                    // The second row puts the selected asset's name on the left and the converted
                    // full amount on the right, pushed apart by SpaceBetween within 32.dp side
                    // padding.
                    ListItem(headlineContent = {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ){
                            // Reads assetsViewModel's selected bundle, so this name follows a
                            // change of asset even if the title above does not.
                            Text(
                                text = selectedAssetBundle.value.asset.assetData?.displayName.orEmpty(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            // This value is empty until a rate for the selected asset arrives,
                            // leaving only the name visible.
                            Text(
                                text = exchangeRate.value?.calculateValue(amount)?.formatCurrencyString(showZero = false).orEmpty(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }

                        if (exchangeRateProgress.value) {
                            // This indeterminate bar fills the wait before a rate arrives. It
                            // disappears once exchangeRate becomes non-null and comes back if the
                            // selected asset changes to one without a rate.
                            LinearProgressIndicator(
                                modifier = Modifier.padding(horizontal = 16.dp).height(6.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp)),
                                trackColor = colorScheme.surfaceContainerHigh
                            )
                        }

                    }, leadingContent = {
                        Spacer(modifier = Modifier.size(24.dp))
                    }, colors = ListItemDefaults.colors(containerColor = backgroundColor))
                }

                Spacer(Modifier.height(8.dp))
                // The divider is drawn at half the theme's outline alpha, with 8.dp spacers on
                // each side.
                HorizontalDivider(Modifier.padding(horizontal = 16.dp), 1.dp, color = colorScheme.outline.copy(alpha = .5f) )
                Spacer(Modifier.height(8.dp))

                // The footer's click lambda is the only place in this screen that calls
                // toLearnMore.
                AssetInfoFooter(Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp)) {
                    toLearnMore()
                }

                // An empty spacer sized by the navigation bar inset keeps the footer clear of the
                // system navigation bar.
                Spacer(modifier = Modifier.navigationBarsPadding())
            }
        }
    }
}

@Composable
@Preview(showBackground = true, apiLevel = 33, device = Devices.PIXEL_4)
private fun AmountDetailsPreview() {
    // The theme block is empty, so the preview renders none of this screen's content.
    ElronixTheme {
    }
}
