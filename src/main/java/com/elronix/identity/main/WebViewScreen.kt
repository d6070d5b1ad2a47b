/*
 * Full-screen page viewer for links from the sign-in screens: an Android WebView fills the
 * Scaffold body under a bare top bar whose back icon calls onBack.
 */
package com.elronix.identity.main

import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Shows the page at [url] inside the SDK; links open in the same view. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WebView(modifier: Modifier = Modifier, url: String, onBack: () -> Unit = {}) {
    // factory runs only when the view is first created, so the page loads once; a different url
    // passed on a later recomposition is not loaded.
    Scaffold(modifier, topBar = {
        TopAppBar(title = {}, navigationIcon = {
            IconButton(onClick = onBack, content = ComposableSingletonsWebViewScreenKt.backIcon)
        })
    }) { padding ->
        AndroidView(
            factory = { android.webkit.WebView(it).apply { webViewClient = WebViewClient(); loadUrl(url) } },
            modifier = Modifier.padding(padding).fillMaxSize()
        )
    }
}
