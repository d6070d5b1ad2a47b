/*
 * Holds one preview lambda that draws Keypad over the theme's surface color, passing an empty
 * trailing lambda.
 */
package com.elronix.spend.main.keypad

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsKeypadKt {
  internal val preview: @Composable () -> Unit = {
    Keypad(
      Modifier.background(MaterialTheme.colorScheme.surface),
    ) {
    }
  }
}
