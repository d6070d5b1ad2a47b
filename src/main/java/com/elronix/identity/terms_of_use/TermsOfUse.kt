/*
 * Full-screen viewer for the terms page inside the create-ID dialog: an Android WebView under an
 * untitled top bar whose back icon calls onBack.
 */
package com.elronix.identity.terms_of_use

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.viewinterop.AndroidView

/** The terms of use page at [url], shown over the create-ID form. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TermsOfUse(modifier: Modifier = Modifier, url: String, onBack: () -> Unit = {}) {
    // The WebView is built once by factory and loads url then. Unlike the sign-in WebView screen,
    // no WebViewClient is set, so link handling is the WebView's default.
    Scaffold(modifier, topBar = {
        TopAppBar(title = ComposableSingletonsTermsOfUse.emptyTitle, navigationIcon = {
            IconButton(onClick = onBack, content = ComposableSingletonsTermsOfUse.backIcon)
        })
    }) { padding ->
        AndroidView(
            factory = { android.webkit.WebView(it).apply { loadUrl(url) } },
            modifier = Modifier.padding(padding).fillMaxSize()
        )
    }
}
