/*
 * Exposes whether the soft keyboard is showing as Compose state, derived from layout measurements
 * of the hosting view. A global layout listener is registered for the current view while the
 * composable is in composition. On each layout pass it recomputes the state, which recomposes the
 * readers.
 */
package com.elronix.identity

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView

//Use the state in any composable to detect if keyboard is opened or closed
@Composable
fun keyboardAsState(): State<Keyboard> {
    // Starts as CLOSED until the first layout pass runs the listener.
    val keyboardState = remember { mutableStateOf(Keyboard.CLOSED) }
    val view = LocalView.current

    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            view.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = view.rootView.height
            // The keyboard height is the part of the root view hidden below the visible window
            // frame.
            val keypadHeight: Int = screenHeight - r.bottom

            // For example, root 2000 px with visible bottom 1200 gives 800 > 300, so OPENED;
            // bottom 1900 gives 100, so CLOSED.
            val isKeyboardOpen = keypadHeight > screenHeight * 0.15 // 0.15 ratio is perhaps enough to determine keypad height.
            keyboardState.value = if (isKeyboardOpen) Keyboard.OPENED else Keyboard.CLOSED
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Removing the listener stops updates once this leaves composition or the view changes.
        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }
    return keyboardState
}
