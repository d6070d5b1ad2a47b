/*
 * Keeps the secret-code screen's composable lambdas as single shared values: row labels, a
 * progress indicator, a title and description drawn from string resources, and a preview. The
 * preview builds its view model through a factory because SecretCodeViewModel needs an interactor
 * argument, which the default factory cannot supply; it passes a FakeInteractor.
 */
package com.elronix.identity.secret_code

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.elronix.R
import com.elronix.identity.domain.FakeInteractor

internal object ComposableSingletonsSecretCodeScreenKt {
    /**
     * Runs in a RowScope slot and shows the same string as didntGetCodeTitle, without that title's
     * styling.
     */
    internal val didntGetCodeText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.didnt_get_a_code)) }

    internal val progressIndicator: @Composable AnimatedVisibilityScope.() -> Unit = { CircularProgressIndicator() }

    internal val gotItText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.got_it)) }

    /**
     * fillMaxWidth gives the text the whole available width, so TextAlign.Center centers it across
     * that width rather than only within the text's own measured size.
     */
    internal val didntGetCodeTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.didnt_get_a_code), modifier = Modifier.fillMaxWidth(),
            style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        )
    }

    internal val descriptionText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.secret_code_description),
            style = TextStyle(
                fontWeight = FontWeight.Medium,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center
            )
        )
    }

    internal val preview: @Composable () -> Unit = {
        SecretCodeScreen(
            modifier = Modifier.fillMaxSize(),
            viewModel = viewModel(factory = viewModelFactory { initializer { SecretCodeViewModel(FakeInteractor()) } })
        )
    }

    internal val previewSurface: @Composable () -> Unit = { Surface(content = preview) }
}
