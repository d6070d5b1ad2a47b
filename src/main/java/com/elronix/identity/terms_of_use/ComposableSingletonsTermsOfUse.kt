package com.elronix.identity.terms_of_use

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsTermsOfUse {
  internal val lambda1: @Composable () -> Unit = {
    // Empty content
  }

  /**
   * Back arrow icon with no content description, so screen readers skip it.
   */
  internal val lambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
    )
  }

  /**
   * Fills the whole screen with the terms page loaded from a fixed example address.
   */
  internal val lambda3: @Composable () -> Unit = {
    TermsOfUse(
        modifier = Modifier.fillMaxSize(),
        url = "https://vendor.example/"
    )
  }

  /**
   * Wraps the terms-of-use preview in a Surface so it draws on a themed background.
   */
  internal val lambda4: @Composable () -> Unit = {
    Surface {
      lambda3()
    }
  }
}
