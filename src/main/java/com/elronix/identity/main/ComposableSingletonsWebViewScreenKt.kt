/*
 * Holds a back-arrow icon with no content description and a preview that shows WebView at full
 * size with a fixed url. previewSurface wraps that preview in a Surface.
 */
package com.elronix.identity.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsWebViewScreenKt {
    /**
     * The AutoMirrored arrow is flipped horizontally in right-to-left layouts.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }

    /**
     * fillMaxSize is set on the WebView itself, because previewSurface passes no modifier to its
     * Surface.
     */
    val preview: @Composable () -> Unit = {
        WebView(
            modifier = Modifier
                .fillMaxSize(),
            url = "https://company.example/"
        )
    }

    /**
     * Must stay declared after preview, which is read during initialization.
     */
    val previewSurface: @Composable () -> Unit = {
        Surface(
            content = preview
        )
    }
}
