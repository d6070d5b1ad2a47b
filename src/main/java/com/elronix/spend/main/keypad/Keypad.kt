/*
 * Lays out a three-column keypad whose keys are single characters, and passes each pressed key to
 * onKey as a String.
 */
package com.elronix.spend.main.keypad

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each string is one row and each character is one key, so DELETE has to stay a single character
 * to fit as one key. The last row is ".", "0" and DELETE.
 */
private val keys = listOf("123", "456", "789", ".0" + AmountDetailViewModel.DELETE)

/** Digits, the decimal point and delete; each press hands its key to onKey. */
@Composable
internal fun Keypad(modifier: Modifier = Modifier, onKey: (String) -> Unit) {
    Column(modifier) {
        keys.forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { key ->
                    TextButton(onClick = { onKey(key.toString()) }, modifier = Modifier.weight(1f).height(64.dp)) {
                        // The delete key is found by comparing with DELETE, so it shows a
                        // backspace icon while still sending DELETE to onKey.
                        if (key.toString() == AmountDetailViewModel.DELETE) {
                            Icon(Icons.AutoMirrored.Rounded.Backspace, contentDescription = "Delete")
                        } else {
                            Text(key.toString(), style = MaterialTheme.typography.headlineMedium)
                        }
                    }
                }
            }
        }
    }
}
