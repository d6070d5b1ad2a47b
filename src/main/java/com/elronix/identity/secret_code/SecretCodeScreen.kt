/*
 * A Compose screen for entering a secret code, driven by three streams on the view model:
 * secretCode, progress and result. Typed text is written back into secretCode. When the field
 * reports the code as complete, it calls loginWithMagicCode. While progress is true, the heading
 * switches to the processing text, the input field is hidden and a centered spinner is shown. A
 * non-null result calls onClose, and the back button and system back both call onBack. The hint
 * dialog is local UI state opened from the bottom button, and ErrorDialog's callback clears the
 * entered code.
 */
package com.elronix.identity.secret_code

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.LockReset
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elronix.R
import com.elronix.core.shared.ErrorDialog
import com.elronix.core.theme.ElronixTheme
import com.elronix.identity.mirror

/**
 * Simple screen which support entering magic code, displays hint button and allow to finish
 * magic code login process
 */
@Composable
internal fun SecretCodeScreen(
    modifier: Modifier = Modifier,

    /**
     * hold the secret code input user
     */
    viewModel: SecretCodeViewModel,

    /**
     * when back button clicked
     */
    onBack: () -> Unit = {},

    /**
     * when user enters the secret code right this event fired
     */
    onClose: () -> Unit = {}
) {

    // Read once at the top of the composable so the top bar, the heading and the back icon all use
    // the same theme colors.
    val colorScheme: ColorScheme = MaterialTheme.colorScheme

    // Held with remember, so it survives recomposition but is rebuilt as false whenever this
    // composable leaves and re-enters composition.
    var displayHintDialog by remember { mutableStateOf(false) }

    // The value stays null until the stream first emits, and collection pauses while the lifecycle
    // is below STARTED.
    val loginResult by viewModel.result.collectAsStateWithLifecycle(initialValue = null)

    // With exitUntilCollapsed, the large bar shrinks as content scrolls up and only expands again
    // once the content is scrolled back to its top.
    val appScrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(
        rememberTopAppBarState()
    )

    // Keyed on loginResult, so the effect restarts only when the login result changes; any non-null
    // result closes the screen, and the initial null from collection never does.
    LaunchedEffect(loginResult) {

        if (loginResult != null) {

            onClose.invoke()

        }

    }

    /**
     * handle back-pressed
     */
    BackHandler(
        onBack = { onBack() }
    )

    // The nestedScroll modifier feeds the content's scroll events to appScrollBehavior; without it
    // the LargeTopAppBar would never collapse.
    Scaffold(
        modifier.nestedScroll(appScrollBehavior.nestedScrollConnection),

        topBar = {

            LargeTopAppBar(

                title = {

                    Icon(
                        Icons.Outlined.LockReset, null,
                        tint = colorScheme.primary,
                        modifier = Modifier
                            .size(42.dp)
                            .mirror()
                            .fillMaxSize(),

                        )

                },

                navigationIcon = {

                    IconButton(onClick = { onBack() }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            null,
                            tint = colorScheme.onBackground
                        )
                    }

                },

                scrollBehavior = appScrollBehavior
            )

        },

        bottomBar = {

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {

                // This button only sets displayHintDialog; the dialog itself is composed outside
                // the Scaffold, near the end of the function.
                TextButton(
                    onClick = { displayHintDialog = true },

                    content = {
                        Text(
                            stringResource(R.string.minimagic_open_hint_dialog),
                            color = MaterialTheme.colorScheme.onBackground,
                            fontWeight = FontWeight.W600,
                        )

                    },
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }

        }

        ) { contentPadding: PaddingValues ->

        val secretCodeValue by viewModel.secretCode.collectAsStateWithLifecycle()

        // The progress flag drives three things below: the heading text, whether the input field
        // is shown, and whether the spinner is shown.
        val progress by viewModel.progress.collectAsStateWithLifecycle()

        // Applying contentPadding keeps the content between the top and bottom bars, and the Box
        // lets the spinner overlay the Column.
        Box(Modifier.padding(contentPadding)

            .fillMaxSize()) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)

            ) {

                // The context is captured here so the AnimatedContent lambda can resolve strings
                // with getString.
                val context = LocalContext.current

                // The lambda parameter is the state being rendered, so during a transition the
                // outgoing and incoming messages each show their own text.
                AnimatedContent(
                    targetState = progress,
                    label = ""
                ) {

                    // With progress false the heading is the verification-code prompt; with true
                    // it is the processing string followed by three dots.
                    val message = if (!it) {

                        context.getString(R.string.enter_your_verification_code)

                    } else {

                        context.getString(R.string.processing) + "..."

                    }

                    Text(
                        message,

                        modifier = Modifier
                            .padding(vertical = 30.dp),

                        style = TextStyle(

                            fontSize = 28.sp,

                            fontWeight = FontWeight.Normal,

                        ),

                        color = colorScheme.onBackground
                    )

                }

                // A null secretCode, as set by the error callback below, is shown as an empty
                // field through the elvis fallback.
                AnimatedVisibility(
                    visible = !progress,
                ) {

                    // The field is only composed while progress is false, so onFulfilled cannot
                    // start a second login while one is already in progress.
                    SecretCode(

                        modifier = Modifier.fillMaxWidth(),

                        value = secretCodeValue ?: "",

                        onValueChanged = { secretCode: String ->

                            viewModel.secretCode.value = secretCode

                        }, onFulfilled = { secretCode ->

                            viewModel.loginWithMagicCode(secretCode)

                        })

                }

            }

            // The spinner's visibility is the exact opposite of the input field's. It enters by
            // shrinking from 1.2x to full size with a fade, and leaves by shrinking to 0.8x with a
            // fade.
            AnimatedVisibility(
                visible = progress,
                modifier = Modifier.align(Alignment.Center),
                enter = scaleIn(initialScale = 1.2f) + fadeIn(),
                exit = scaleOut(targetScale = 0.8f) + fadeOut()
            ) {

                // No progress value is passed, so the indicator spins indefinitely until progress
                // turns false.
                CircularProgressIndicator()

            }

        }

    }

    // The dialog exists only while the flag is true. Both the dismiss request and the OK button
    // set it back to false, which removes the dialog on the next recomposition.
    if (displayHintDialog) {

        val shape = RoundedCornerShape(25.dp)

        AlertDialog(
            onDismissRequest = { displayHintDialog = false },
            confirmButton = {
                Button(onClick = { displayHintDialog = false }) {
                    // Uses the platform's built-in OK string instead of an app resource.
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = {
                Text(stringResource(R.string.minimagic_hint_title))
            },
            shape = shape,
            text = {

                Text(
                    stringResource(R.string.minimagic_hint_message)
                )

            }
        )

    }

    // The error state comes from viewModel.errorHandler, and the trailing lambda is the screen's
    // only reaction to it.
    ErrorDialog(viewModel.errorHandler) {

        // Setting null empties the field through the elvis fallback, so the user starts the code
        // again from scratch.
        viewModel.secretCode.value = null

    }

}


/**
 * The preview leaves onBack and onClose at their no-op defaults and gets its view model from
 * viewModel() in the preview's owner.
 */
@Preview
@Composable
internal fun SecretCodeScreenPreview() {

    // Wrapping in ElronixTheme makes the MaterialTheme.colorScheme read by the screen resolve to
    // the app's colors.
    ElronixTheme {

        SecretCodeScreen(

            viewModel = viewModel()

        )

    }

}
