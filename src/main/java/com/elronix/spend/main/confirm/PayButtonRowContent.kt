/*
 * Builds the pay button's row content: a label chosen from progress and balance states, an
 * animated done icon, and the animated label text. The label is a derived state, so it recomputes
 * only when a state it reads changes. AnimatedContent animates whenever the chosen string differs.
 * It passes the text to PayButtonAnimatedContent together with the transition, session and
 * wrongAvailableState.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Transition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elronix.core.entity.CommerceSession
import com.elronix.core.shared.SelectedAsset
import com.elronix.spend.R

@Suppress("FunctionName")
internal fun PayButtonRowContent(
    completed: State<Boolean>,
    payProgress: State<Boolean>,
    patchProgress: State<Boolean>,
    totalBalanceEnough: State<Boolean>,
    selectedAsset: State<SelectedAsset?>,
    availableBalanceEnough: State<Boolean>,
    transition: Transition<Boolean>,
    session: State<CommerceSession?>,
    wrongAvailableState: State<Boolean>
) = @Composable fun RowScope.() {
    val context = LocalContext.current
    val text by remember {
        derivedStateOf {
            // The order sets priority: completion beats payment progress, which beats patch
            // progress, which beats the balance checks. For example, a completed payment shows
            // done even if the balances later fall short.
            when {
                completed.value -> context.resources.getString(R.string.done)
                payProgress.value -> context.resources.getString(R.string.processing) + "..."
                patchProgress.value -> context.resources.getString(R.string.updating) + "..."
                // This is checked before the available balance, so a total shortfall shows the
                // asset-specific message rather than the not-yet-available one.
                !totalBalanceEnough.value -> {
                    // total balance plus Elronix balance is below the amount
                    "Not enough ${selectedAsset.value?.asset?.assetData?.displayName}"
                }
                !availableBalanceEnough.value -> {
                    // spendable balance plus Elronix balance is below the amount
                    context.getString(R.string.balance_not_yet_available)
                }
                else -> context.resources.getString(R.string.pay_now)
            }
        }
    }
    // The icon appears only once completed is true, scaling down from 1.2 while fading in.
    AnimatedVisibility(
        visible = completed.value,
        enter = scaleIn(initialScale = 1.2f) + fadeIn()
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_done),
            tint = ElronixColorPalette.current.white,
            contentDescription = "Completed"
        )
    }
    Spacer(Modifier.width(4.dp))
    // Keyed on text, so each label change animates with PayButtonTransitionSpec.
    AnimatedContent(
        targetState = text,
        transitionSpec = PayButtonTransitionSpec,
        label = "Text",
        content = PayButtonAnimatedContent(transition, session, wrongAvailableState)
    )
}
