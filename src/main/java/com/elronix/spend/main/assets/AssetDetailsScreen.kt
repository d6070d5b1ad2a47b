/*
 * Renders a detail panel for one selected asset. It finds the matching entry in the view model's
 * asset list by account id and asset id, then stacks a balance-restriction warning, the animated
 * total with the raw balance, the exchange rate, a session fee row and an info footer with a
 * learn-more link. Every row reads that single derived lookup and falls back to empty text or zero
 * when it is null. The footer runs the caller's callback only when a tap lands on the link text. A
 * preview renders the screen inside the app theme with a mocked bundle.
 */
package com.elronix.spend.main.assets

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elronix.core.shared.SelectedAsset
import com.elronix.core.theme.ElronixTheme
import com.elronix.spend.R
import com.elronix.spend.getAmount
import com.elronix.spend.formatAmount
import com.elronix.spend.getDigitWithPrecision
import com.elronix.spend.hasBalanceRestrictions
import java.math.BigDecimal

@Composable
internal fun AssetDetailsScreen(
    modifier: Modifier = Modifier,
    assetsViewModel: AssetsViewModel,
    assetBundle: SelectedAsset,
    color: Color = BottomSheetDefaults.ContainerColor,
    toLearnMore: () -> Unit,
) {
    // The lookup yields null when no entry matches, and every row below is written to tolerate
    // that. derivedStateOf re-runs the search only when snapshot state read inside it changes, so
    // rows update as the matching entry changes.
    val assetCase by remember {
        derivedStateOf {
            assetsViewModel.assets.find {
                // Both ids must match, so the same asset held under a different account is not
                // picked up.
                it.accountId == assetBundle.accountId && it.asset.assetId == assetBundle.asset.assetId
            }
        }
    }

    Column(
        modifier = modifier.background(color),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Bringing the color scheme into scope lets the text styles below refer to onBackground
        // and outline directly.
        with(MaterialTheme.colorScheme) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A missing asset counts as no restriction: the elvis turns a null result into
                // false, so the warning stays hidden until a matching entry reports restrictions.
                val showBalanceWarning by remember {
                    derivedStateOf { assetCase?.asset?.hasBalanceRestrictions() ?: false }
                }

                // The warning animates in and out as the flag flips, rather than popping the rows
                // below up or down.
                AnimatedVisibility(visible = showBalanceWarning, label = "") {

                    ListItem(
                        headlineContent = {
                            Text(
                                text = stringResource(R.string.balance) + " " + stringResource(R.string.updating) + "...",
                                style = TextStyle(
                                    color = onBackground,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.W400
                                )
                            )
                        },
                        supportingContent = {
                            Text(
                                text = buildAnnotatedString {
                                    // The explanation reads as first copy, space, bold available
                                    // label, space, second copy. If there is no balance bundle the
                                    // label is empty, leaving two spaces between the copies.
                                    withStyle(
                                        style = SpanStyle(
                                            fontSize = MaterialTheme.typography.bodyMedium.fontSize,
                                        )
                                    ) {
                                        append(stringResource(id = R.string.balance_restrictions_copy1))
                                        append(" ")
                                        withStyle(
                                            style = SpanStyle(
                                                fontWeight = FontWeight.Bold,
                                            )
                                        ) {
                                            append(assetCase?.asset?.balanceBundle?.availableLabel ?: "")
                                        }
                                        append(" ")
                                        append(stringResource(id = R.string.balance_restrictions_copy2))
                                    }
                                },
                                style = TextStyle(
                                    color = outline,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.W400
                                )
                            )
                        },
                        leadingContent = {
                            Icon(
                                imageVector = Icons.Filled.Warning,
                                contentDescription = null
                            )
                        },
                        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                    )
                }

                // Total row: the formatted total shows only while a balance bundle exists. Without
                // one the text is empty, even though the animation target falls back to zero.
                ListItem(
                    headlineContent = {
                        AnimatedContent(
                            targetState = assetCase?.asset?.balanceBundle?.total ?: BigDecimal.ZERO,
                            transitionSpec = {
                                if (targetState < initialState) {
                                    // A smaller new value enters from below, offset by its own
                                    // height, while the old one leaves upward. For example, a
                                    // total dropping from 10 to 8 scrolls up like a counter going
                                    // down.
                                    slideInVertically { height -> height } + fadeIn() togetherWith slideOutVertically { height -> -height } + fadeOut()
                                } else {
                                    // Equal or larger values take the opposite direction, entering
                                    // from above and leaving downward. Turning clipping off in
                                    // SizeTransform lets the sliding text draw outside the row
                                    // while its size changes.
                                    slideInVertically { height -> -height } + fadeIn() togetherWith slideOutVertically { height -> height } + fadeOut()
                                }.using(SizeTransform(clip = false))
                            },
                            label = ""
                        ) { total: BigDecimal ->
                            Text(
                                text = assetCase?.asset?.balanceBundle?.let { total.formatAmount() } ?: "",
                                style = TextStyle(
                                    color = onBackground,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.W400
                                )
                            )
                        }
                    },
                    supportingContent = {
                        val balance by remember {
                            // The balance is formatted with the exchange rate's precision, or 0
                            // when no rate exists, then a space and the asset symbol are added.
                            // Any missing piece becomes an empty string, so with no data the text
                            // is a single space.
                            derivedStateOf {
                                (assetCase?.asset?.balance?.getDigitWithPrecision((assetCase?.asset?.exchangeRate?.precision ?: 0)) ?: "") +
                                        " " + (assetCase?.asset?.assetData?.symbol ?: "")
                            }
                        }
                        Text(
                            text = balance,
                            style = TextStyle(
                                color = outline,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W400
                            )
                        )
                    },
                    leadingContent = {
                        Image(
                            painter = painterResource(if (isSystemInDarkTheme()) R.drawable.icon_check_circle_dark else R.drawable.icon_check_circle),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                    },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                )

                // Rate row: the animation target is the price amount, used only to pick the slide
                // direction. The content ignores that value and rebuilds its text from the current
                // lookup.
                ListItem(
                    headlineContent = {
                        AnimatedContent(
                            targetState = assetCase?.asset?.exchangeRate?.price?.getAmount() ?: BigDecimal.ZERO,
                            transitionSpec = {
                                if (targetState < initialState) {
                                    slideInVertically { height -> height } + fadeIn() togetherWith slideOutVertically { height -> -height } + fadeOut()
                                } else {
                                    slideInVertically { height -> -height } + fadeIn() togetherWith slideOutVertically { height -> height } + fadeOut()
                                }.using(SizeTransform(clip = false))
                            },
                            label = ""
                        ) { _: BigDecimal ->
                            Text(
                                text = if (assetCase?.asset?.exchangeRate == null) {
                                    // Until a rate arrives the row shows the "updating" text.
                                    // After that it reads "1", the symbol, "=", then the rate's
                                    // own label.
                                    stringResource(R.string.updating) + "..."
                                } else {
                                    "1 ${assetCase?.asset?.assetData?.symbol} = ${assetCase?.asset?.exchangeRate?.label}"
                                },
                                style = TextStyle(
                                    color = onBackground,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.W400
                                )
                            )
                        }
                    },
                    leadingContent = {
                        Image(
                            painter = painterResource(if (isSystemInDarkTheme()) R.drawable.icon_cycle_dark else R.drawable.icon_cycle),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp)
                        )
                    },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                )

                // The fee row takes the whole view model and sits last inside the centered column,
                // above the divider.
                SessionFeeItem(assetsViewModel)
            }

            // Equal 8dp gaps on both sides keep the 16dp-inset divider centered between the rows
            // and the footer.
            Spacer(modifier = Modifier.height(8.dp))

            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The footer's bottom padding of 32dp is larger than its other sides, leaving room
            // beneath the text before the inset spacer.
            AssetInfoFooter(
                modifier = Modifier.padding(
                    start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp
                ),
                toLearnMore = { toLearnMore() }
            )
            // This spacer takes the height of the navigation bar inset, so the footer is not drawn
            // under the system bar.
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }
}

/**
 * An info icon beside a description sentence, followed by an underlined "learn more" link. Whether
 * a tap reaches the callback is decided by the character offset ClickableText reports.
 */
@Composable
fun AssetInfoFooter(
    modifier: Modifier = Modifier,
    toLearnMore: () -> Unit
) {
    // The description is read once and used twice: as the text itself and, by its length, as the
    // boundary for the link hit test.
    val learnCopy = stringResource(R.string.best_exchange_rate)
    with(MaterialTheme.colorScheme) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.width(4.dp))
            // The small 2.5dp downward offset lines the 14dp icon up with the first line of 13sp
            // text, since the row aligns items to the top.
            Icon(
                modifier = Modifier
                    .size(14.dp)
                    .offset(y = 2.5.dp),
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                tint = outline
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The text is built in a fixed order (description, one space, underlined link), and
            // the click test depends on that order.
            ClickableText(
                text = buildAnnotatedString {
                    append(learnCopy)
                    append(" ")
                    withStyle(
                        style = SpanStyle(
                            textDecoration = TextDecoration.Underline,
                        )
                    ) {
                        append(stringResource(id = R.string.learn_more))
                    }
                },
                style = TextStyle(
                    color = outline,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W400
                ),
                onClick = remember(learnCopy, toLearnMore) {
                    {
                        // Only clicks past the description text hit the "learn more" link
                        if (it > learnCopy.count()) {
                            // With a 30-character description, offsets 0–29 are the description
                            // and 30 is the space. Only offsets from 31 on, the link characters,
                            // reach this call.
                            toLearnMore()
                        }
                    }
                }
            )
        }
    }
}

/**
 * The preview uses a fresh view model, the mocked bundle, the theme background as sheet color and
 * a no-op learn-more callback.
 */
@Preview
@Composable
fun AssetDetailContentPreview() {
    ElronixTheme {
        AssetDetailsScreen(Modifier, AssetsViewModel(), mockedBundle, MaterialTheme.colorScheme.background, {})
    }
}
