/*
 * Keeps composable lambdas as single shared values, so each caller passes the same instance every
 * time; the preview pair builds a SecretCode around fixed sample input and wraps it in a Surface.
 */
package com.elronix.identity.secret_code

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsSecretCodeElementsKt {
    /**
     * Draws whatever target string the animated content hands in, at 24sp in the theme's
     * onBackground color.
     */
    internal val digitText: @Composable AnimatedContentScope.(String) -> Unit = { target ->
        Text(target, fontSize = 24.sp, color = MaterialTheme.colorScheme.onBackground)
    }

    internal val preview: @Composable () -> Unit = {
        SecretCode(
            value = "123",
            onValueChanged = {},
            onFulfilled = {}, modifier = Modifier.padding(16.dp)
        )
    }

    internal val previewSurface: @Composable () -> Unit = { Surface(content = preview) }
}
