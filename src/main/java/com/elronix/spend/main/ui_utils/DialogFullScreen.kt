/*
 * Shows content in a Compose dialog that spans the full window width with no dimmed backdrop, and
 * animates it in. A local flag starts false; a SideEffect sets it true after the dialog composes,
 * and AnimatedVisibility plays the enter transition when it flips, while a dismiss request clears
 * it and calls the caller's callback.
 */
package com.elronix.spend.main.ui_utils

import android.view.ViewParent
import android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

@Composable
internal fun FullScreenDialog(
    onClickOutside: () -> Unit,
    content: @Composable () -> Unit
) {
    var animateTrigger by remember {
        mutableStateOf(value = false)
    }
    // Remembered per callback, so the lambda is rebuilt only when onClickOutside changes.
    val onDismiss = remember(onClickOutside) {
        {
            animateTrigger = false
            onClickOutside()
        }
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val view = LocalView.current
        val parentView: ViewParent = view.parent
        // Runs after composition commits, so the flag changes from false to true and the enter
        // animation plays.
        SideEffect {
            // Remove the default dimmed background behind the dialog window
            if (parentView is DialogWindowProvider) {
                parentView.window.clearFlags(FLAG_DIM_BEHIND)
            }
            animateTrigger = true
        }
        AnimatedVisibility(
            visible = animateTrigger,
            enter = fadeIn() +
                    scaleIn(initialScale = 0.95f) +
                    slideInVertically(initialOffsetY = { it / 4 }),
            exit = scaleOut(targetScale = 1.3f) + fadeOut()
        ) {
            content()
        }
    }
}
