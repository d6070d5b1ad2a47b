/*
 * Renders the handler's error flow as a Material 3 alert dialog. Collection pauses while the
 * lifecycle is below STARTED. The dialog's content and buttons depend on which ApiError subtype is
 * current, and every exit path runs the same close action.
 */
package com.elronix.core.shared

import android.app.Activity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.R

/**
 * Shows the handler's current error, if any: an InfoEntity with its title and message, a ReportEntity with its title,
 * text and a report button. Closing clears the error and runs onDismiss.
 */
@Composable
internal fun ErrorDialog(errorHandler: ApiErrorHandler, onDismiss: () -> Unit = {}) {
    val error by errorHandler.error.collectAsStateWithLifecycle()
    // Shared by the buttons and onDismissRequest, so a tap outside the dialog or back behaves
    // exactly like Close.
    val close = {
        errorHandler.clearError()
        onDismiss()
    }
    val closeButton = @Composable { TextButton(onClick = close) { Text(stringResource(R.string.close)) } }
    when (val current = error) {
        is ApiError.InfoEntity -> AlertDialog(
            onDismissRequest = close,
            confirmButton = closeButton,
            title = current.title?.let { title -> @Composable { Text(title) } },
            text = current.message?.let { message -> @Composable { Text(message) } },
        )

        is ApiError.ReportEntity -> {
            // No ContextWrapper is unwrapped here, so when the composition's context isn't itself
            // an Activity, the report button does nothing.
            val activity = LocalContext.current as? Activity
            AlertDialog(
                onDismissRequest = close,
                confirmButton = {
                    TextButton(onClick = { activity?.let(current::sendEmailReport) }) { Text(stringResource(R.string.report)) }
                },
                dismissButton = closeButton,
                title = { Text(current.title) },
                text = { Text(current.text) },
            )
        }

        null -> Unit
    }
}
