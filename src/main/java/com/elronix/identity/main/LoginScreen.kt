/*
 * First sign-in step: the user types an email, and continue asks MainViewModel to request a code.
 * Only a successful request stores the email in the shared UserViewModel, clears any earlier
 * create-ID data and navigates. It goes to code entry when the email has an account and to the
 * create-ID form otherwise; a failure goes to the error dialog. Brand logos show above the form
 * while the keyboard is closed, and a privacy dialog and an about link sit beside the field.
 */
package com.elronix.identity.main

import android.util.Patterns
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.R
import com.elronix.core.shared.ErrorDialog
import com.elronix.identity.Keyboard
import com.elronix.identity.keyboardAsState

/**
 * Opened through navigateToWebView by the about button at the bottom.
 */
internal const val ABOUT_URL = "https://elronix.example/privacy"

/**
 * The email step of the sign-in: continue asks the server for a code, then goes to the code entry
 * for an email that has an account, to the create-ID form otherwise.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun LoginScreen(
    modifier: Modifier = Modifier,
    viewModel: MainViewModel,
    userViewModel: UserViewModel,
    navigateUp: () -> Unit,
    navigateToVerifyEmail: () -> Unit,
    navigateToCreateAccount: () -> Unit,
    navigateToWebView: (String) -> Unit,
) {
    // Seeded from the shared view model, so coming back to this step shows the last email a code
    // was sent to. After recreation, the saved value wins.
    var email by rememberSaveable { mutableStateOf(userViewModel.email) }
    var privacyDialog by remember { mutableStateOf(false) }
    // True while a code request runs: the button is then disabled and shows a spinner, which
    // blocks double submits.
    val progress by viewModel.progress.collectAsStateWithLifecycle()
    // Empty until the brands load, so until then the logo block takes no space.
    val brands by viewModel.brands.collectAsStateWithLifecycle()
    // Keyboard state drives the logo block below.
    val keyboard by keyboardAsState()

    Scaffold(modifier, topBar = {
        TopAppBar(title = {}, navigationIcon = {
            IconButton(onClick = navigateUp) { Icon(Icons.Filled.Close, stringResource(R.string.close)) }
        })
    }) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The logos make room for the keyboard
            AnimatedVisibility(visible = keyboard == Keyboard.CLOSED) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    brands.forEach { MerchantsIconsList(brands = it) }
                }
            }
            Text(stringResource(R.string.login_title_2), style = MaterialTheme.typography.headlineMedium)
            Text(stringResource(R.string.login_description_2))
            // Input is trimmed on every change, so spaces cannot be entered at all.
            OutlinedTextField(
                value = email,
                onValueChange = { email = it.trim() },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsLoginScreenKt.emailLabel,
                leadingIcon = ComposableSingletonsLoginScreenKt.emailIcon,
                trailingIcon = {
                    IconButton(onClick = { privacyDialog = true }, content = ComposableSingletonsLoginScreenKt.infoIcon)
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            // The callback runs only after the request succeeds, so a failed request leaves the
            // shared state and the screen as they were.
            Button(
                onClick = {
                    viewModel.requestCode(email) { registered ->
                        userViewModel.email = email
                        // Cleared so that a create-ID form filled for an earlier email is not
                        // carried over to this one.
                        userViewModel.newUser = null
                        if (registered) navigateToVerifyEmail() else navigateToCreateAccount()
                    }
                },
                enabled = !progress && Patterns.EMAIL_ADDRESS.matcher(email).matches(),
                modifier = Modifier.fillMaxWidth()
            ) {
                if (progress) CircularProgressIndicator(Modifier.size(24.dp)) else Text(stringResource(R.string.continue_))
            }
            TextButton(onClick = { navigateToWebView(ABOUT_URL) }, content = ComposableSingletonsLoginScreenKt.aboutText)
        }
    }

    // Closed by its button or by dismissing. The flag is not saved, so the dialog is closed after
    // recreation.
    if (privacyDialog) {
        AlertDialog(
            onDismissRequest = { privacyDialog = false },
            confirmButton = {
                TextButton(onClick = { privacyDialog = false }, content = ComposableSingletonsLoginScreenKt.gotItText)
            },
            title = ComposableSingletonsLoginScreenKt.privacyTitle,
            text = { Text(stringResource(R.string.email_description)) }
        )
    }

    // Shows the errors that MainViewModel.requestCode passes to this handler when the request
    // fails.
    ErrorDialog(viewModel.errorHandler)
}
