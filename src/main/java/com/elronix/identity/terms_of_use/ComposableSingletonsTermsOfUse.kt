/*
 * Keeps composable lambdas as single stored values for the terms-of-use screen and its preview, so
 * each is created once and reused; previewSurface calls preview inside a Surface.
 */
package com.elronix.identity.terms_of_use

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsTermsOfUse {
  internal val emptyTitle: @Composable () -> Unit = {
    // Empty content
  }

  /**
   * Null description marks the arrow as decorative, so accessibility services skip it.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = null,
    )
  }

  internal val preview: @Composable () -> Unit = {
    TermsOfUse(
        modifier = Modifier.fillMaxSize(),
        url = "https://vendor.example/"
    )
  }

  internal val previewSurface: @Composable () -> Unit = {
    Surface {
      preview()
    }
  }
}
