/*
 * Animation parts for the confirm sheet's pay button label. A new label slides in from below while
 * the old one slides out upwards, both fading. PayButtonAnimatedContent returns the composable
 * drawn for each label. It colours the text by the same Boolean transition as the button, appends
 * the session amount to the pay now label and adds an info mark when the available balance falls
 * short.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Transition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.animateColor
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.elronix.core.entity.CommerceSession
import com.elronix.spend.R
import com.elronix.spend.amount
import com.elronix.spend.formatAmount

/** A new pay button label rises in as the old one rises out. */
internal val PayButtonTransitionSpec: AnimatedContentTransitionScope<String>.() -> ContentTransform = {
    (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
}

/**
 * The pay button's label in the button's colour; pay now names the amount, and a balance not yet
 * spendable shows an info mark.
 */
@Suppress("FunctionName")
internal fun PayButtonAnimatedContent(
    transition: Transition<Boolean>,
    session: State<CommerceSession?>,
    wrongAvailableState: State<Boolean>,
) = @Composable fun AnimatedContentScope.(text: String) {
    val colors = MaterialTheme.colorScheme
    // Each colour follows the button's transition: true gives onPrimary, and false gives
    // onSurfaceVariant, or outline for the icon. The label stays readable on both container
    // colours.
    val color by transition.animateColor(LabelColorSpec, label = "Label") { if (it) colors.onPrimary else colors.onSurfaceVariant }
    val amountColor by transition.animateColor(AmountColorSpec, label = "Amount") { if (it) colors.onPrimary else colors.onSurfaceVariant }
    val iconColor by transition.animateColor(InfoColorSpec, label = "Info") { if (it) colors.onPrimary else colors.outline }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, color = color)
        // Compared against the localized pay now string, so only that label gets the amount.
        // Nothing is appended while the session is null.
        if (text == stringResource(R.string.pay_now)) session.value?.let { Text(" " + it.amount.formatAmount(), color = amountColor) }
        // The info mark shows with any label while the state holds. Its content description is
        // null, so it is not announced.
        if (wrongAvailableState.value) Icon(Icons.Outlined.Info, null, Modifier.padding(start = 4.dp).size(16.dp), tint = iconColor)
    }
}
