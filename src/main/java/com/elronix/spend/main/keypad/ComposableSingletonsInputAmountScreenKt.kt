/*
 * Keeps fixed composable lambdas for the amount-input screen, each created once as a property of
 * an object so every caller gets the same instance. Receiver types let a lambda be passed straight
 * into an animated-content, animated-visibility or row slot. Most labels read string resources
 * during composition, so they follow the current locale; the two RowScope labels use literal
 * English text.
 */
package com.elronix.spend.main.keypad

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elronix.spend.R

internal object ComposableSingletonsInputAmountScreenKt {
  internal val closeText: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.elronix_close),
    )
  }

  /**
   * Called by AnimatedContent with its target state; the suffix is fixed, so the currency shown
   * never depends on the amount.
   */
  internal val amountText: @Composable AnimatedContentScope.(String) -> Unit = { targetState: String ->
    Text(
      text = StringBuilder().apply {
        append(targetState)
        // For a target state of "12.50" the text is "12.50 USD".
        append(" USD")
      }.toString(),
      style = MaterialTheme.typography.displayMedium,
    )
  }

  // Full-screen overlay below the status bar that intercepts touches
  internal val touchBlocker: @Composable AnimatedVisibilityScope.() -> Unit = {
    val source = remember { MutableInteractionSource() }
    Box(
      modifier = Modifier.fillMaxSize()
          .padding(top = 70.dp).statusBarsPadding().clickable(interactionSource = source, indication = null,
          onClick = {  }),
      contentAlignment = Alignment.TopStart,
    ) {
    }
  }

  internal val waitText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Wait",
    )
  }

  internal val cancelPaymentText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Cancel Payment",
    )
  }

  internal val sliderText: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.elronix_input_amount_slider_text),
      style = MaterialTheme.typography.bodyMedium,
    )
  }

  /**
   * The 6dp horizontal padding adds space on both sides of the label.
   */
  internal val addToCartText: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.elronix_add_to_cart),
      modifier = Modifier.padding(horizontal = 6.dp),
    )
  }

  internal val openInNewIcon: @Composable () -> Unit = {
    Icons.Rounded.run {
      // Resolves the rounded OpenInNew vector, which the next run receives as this.
      OpenInNew
    }.run {
      // A null contentDescription leaves the icon unannounced by accessibility services; the 6dp
      // start padding spaces it from content placed before it.
      Icon(
        imageVector = this,
        contentDescription = null,
        modifier = Modifier.padding(start = 6.dp),
      )
    }
  }

  /**
   * Same resource as convertAmountBody, but with bodyMedium style and 16dp above and below instead
   * of 8dp on top only.
   */
  internal val convertAmountMessage: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.elronix_convert_entered_amount_message),
      style = MaterialTheme.typography.bodyMedium,
      textAlign = TextAlign.Center,
      modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
    )
  }

  /**
   * Fills the title's format argument with an empty string, then drops the first space in the
   * formatted result, wherever it falls.
   */
  internal val merchantFallbackTitle: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
      text = stringResource(R.string.elronix_merchant_fallback_title, "").replaceFirst(" ", "", false),
    )
  }

  internal val payText: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
      text = stringResource(R.string.elronix_label_pay),
    )
  }

  internal val convertAmountTitle: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
      text = stringResource(R.string.elronix_convert_entered_amount_title),
    )
  }

  internal val convertAmountBody: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.elronix_convert_entered_amount_message),
      modifier = Modifier.padding(top = 8.dp),
      textAlign = TextAlign.Center,
    )
  }
}
