/*
 * Holds fixed composable pieces for the login screen: texts read from string resources, two
 * outlined 24 dp icons with no content description, a centred privacy title, and a preview. The
 * preview builds LoginScreen around a MainViewModel backed by FakeInteractor and a fresh
 * UserViewModel, with navigation callbacks that do nothing. previewSurface places that preview
 * inside a Surface that fills the screen.
 */
package com.elronix.identity.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elronix.R
import com.elronix.identity.domain.FakeInteractor

object ComposableSingletonsLoginScreenKt {
    /**
     * The RowScope receiver means this lambda can only be passed to content slots that run inside
     * a RowScope.
     */
    val aboutText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.about_elronix_and_privacy))
    }

    /**
     * The label is held to one line and ends in an ellipsis, so a long prompt is cut off instead
     * of making the label taller.
     */
    val emailLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.whats_your_email_address),
            style = MaterialTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
    /**
     * Because contentDescription is null, accessibility services treat this icon as decorative and
     * skip it.
     */
    val emailIcon: @Composable () -> Unit = {
        Icon(
            modifier = Modifier.size(24.dp),
            imageVector = Icons.Outlined.AlternateEmail,
            contentDescription = null
        )
    }
    val infoIcon: @Composable () -> Unit = {
        Icon(
            modifier = Modifier.size(24.dp),
            imageVector = Icons.Outlined.Info,
            contentDescription = null
        )
    }
    /**
     * This uses a RowScope receiver, like aboutText, so it fits the same kind of row content slot.
     */
    val gotItText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.got_it))
    }
    /**
     * Unlike the other texts here, the title is a literal string rather than a resource, and its
     * style is built inline instead of taken from MaterialTheme.typography.
     */
    val privacyTitle: @Composable () -> Unit = {
        Text(
            text = "Email address privacy",
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                textAlign = TextAlign.Center,
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium
            )
        )
    }

    /**
     * Each run builds a new MainViewModel over FakeInteractor and a new UserViewModel, and all
     * four navigation lambdas are empty, so actions that would navigate do nothing here.
     */
    val preview: @Composable () -> Unit = {
        LoginScreen(
            viewModel = MainViewModel(FakeInteractor()),
            userViewModel = UserViewModel(),
            navigateUp = {},
            navigateToCreateAccount = {},
            navigateToWebView = {},
            navigateToVerifyEmail = {}
        )
    }

    /**
     * Must stay declared after preview. Otherwise preview is still null when this initializer
     * reads it.
     */
    val previewSurface: @Composable () -> Unit = {
        Surface(
            modifier = Modifier
                .fillMaxSize(),
            content = preview
        )
    }
}
