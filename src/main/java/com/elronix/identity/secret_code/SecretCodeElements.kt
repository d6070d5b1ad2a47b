/*
 * Renders a numeric code entry as a row of fixed-size cells drawn over one invisible text field
 * that actually receives keyboard input. The caller owns the text: SecretCode reports accepted
 * edits through onValueChanged and draws whatever value it is given back, so the cells change only
 * when the caller updates it. Once the text reaches the configured length, onFulfilled fires and
 * the keyboard is hidden. A long press on any cell reads the clipboard through
 * SecretCodeExtractor, and InputItem draws one animated character per cell.
 */
package com.elronix.identity.secret_code

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elronix.core.theme.ElronixTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SecretCode(
    modifier: Modifier = Modifier,
    clickable: Boolean = true,
    length: Int = 6,
    value: String = "",
    onValueChanged: (String) -> Unit,
    onFulfilled: (String) -> Unit,
) {
    // Remembered so the same requester that is attached to the hidden field survives recomposition
    // and can be targeted from the cell click handlers.
    val focusRequester = remember { FocusRequester() }
    // The keyboard controller can be null, so every show and hide call below is null-safe.
    val keyboard = LocalSoftwareKeyboardController.current
    val clipboard = LocalClipboardManager.current

    // Invisible field that receives the keyboard input for the code cells
    TextField(
        value = TextFieldValue(text = value, selection = TextRange(value.length)),
        onValueChange = {
            if (it.text.length <= length) {
                // Text containing any non-digit is rejected, for example "12a", and onValueChanged
                // is not called, so the field keeps showing the caller's previous value.
                if (it.text.filter { char -> char !in ('0'..'9') }.isEmpty()) {
                    onValueChanged(it.text)

                    // Fires only on an accepted edit whose length equals the limit; with length 6,
                    // typing the sixth digit calls onValueChanged and then onFulfilled with the
                    // same string.
                    if (it.text.length == length) onFulfilled(it.text)
                }

                // This check sits outside the digit check, so the keyboard also hides when a
                // full-length edit is rejected.
                if (it.text.length >= length) keyboard?.hide()
            }
        },
        modifier = Modifier
            .size(1.dp)
            .alpha(0f)
            .focusRequester(focusRequester),
        textStyle = TextStyle(color = Color.Transparent),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
    )

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Each cell is highlighted when its index equals value.length, which marks the next slot
        // to fill; for value "12", cell 2 is highlighted, and a full code highlights no cell.
        repeat(length) { index ->
            val borderColor by animateColorAsState(
                targetValue = if (index == value.length) {
                    MaterialTheme.colorScheme.tertiary
                } else MaterialTheme.colorScheme.outline,
                animationSpec = tween(500), label = ""
            )

            val borderWidth by animateDpAsState(
                targetValue = if (index == value.length) 2.dp else 1.dp,
                animationSpec = tween(500), label = ""
            )

            val inputModifier = Modifier
                .size(width = 45.dp, height = 60.dp)
                .clip(MaterialTheme.shapes.small)
                .border(
                    BorderStroke(width = borderWidth, color = borderColor),
                    MaterialTheme.shapes.small
                )
                .combinedClickable(
                    onClick = {
                        if (clickable) {
                            // The click is honoured only when clickable is true, while a
                            // long-press paste is always allowed.
                            focusRequester.requestFocus()
                            keyboard?.show()
                        }
                    },
                    onLongClick = {
                        val clipboardValue = SecretCodeExtractor(
                            data = clipboard.getText().toString(),
                            maxLength = length
                        ).code

                        if (clipboardValue != null) {
                            // The order here is to update the value, close the keyboard, and then
                            // report completion, and it happens only when the extractor returns a
                            // non-null code.
                            onValueChanged(clipboardValue)
                            keyboard?.hide()
                            onFulfilled(clipboardValue)
                        }
                    }
                )

            InputItem(
                modifier = inputModifier,
                value = value.getOrNull(index)?.toString() ?: ""
            )

            // Spacers go only between cells, so the weighted gaps spread the cells across the row
            // without a trailing gap.
            if (index != length - 1) Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
fun InputItem(modifier: Modifier, value: String, isCursorVisible: Boolean = false) {
    val scope = rememberCoroutineScope()
    // This holds the blinking cursor glyph, which alternates between empty and a bar.
    val (cursorSymbol, setCursorSymbol) = remember { mutableStateOf("") }

    // Because cursorSymbol is a key, each toggle restarts this effect, so the symbol flips every
    // 350 ms for as long as isCursorVisible stays true.
    LaunchedEffect(cursorSymbol, isCursorVisible) {
        if (isCursorVisible) scope.launch {
            delay(350)
            setCursorSymbol(if (cursorSymbol.isEmpty()) "|" else "")
        }
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // When the cursor is visible it replaces the cell's value; each change scales the old text
        // out to zero while the new text scales in from zero.
        AnimatedContent(
            targetState = if (isCursorVisible) cursorSymbol else value,
            modifier = Modifier.align(Alignment.Center),
            transitionSpec = {
                scaleIn(initialScale = 0f) togetherWith scaleOut(targetScale = 0f)
            }, label = ""
        ) {
            Text(
                text = it,
                fontSize = 36.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Visible,
                maxLines = 1
            )
        }
    }
}

@Preview
@Composable
private fun SecretCodePreview() {
    ElronixTheme {
        // This previews one entered digit with the default length of 6, so the second cell carries
        // the highlighted border.
        SecretCode(
            value = "1",
            onValueChanged = {},
            onFulfilled = {}
        )
    }
}
