/*
 * Hosts an Android WebView in Compose. WebView puts a page under a top bar whose title follows the
 * page title. WebPage builds the platform view, wires its title and page-finished callbacks, hands
 * it to onWebView and then loads url.
 */
package com.elronix.spend.main.web_view

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.elronix.spend.main.places_to_pay.BackButtonContent

/** A web page under a top bar with its title and a back button. */
@Composable
internal fun WebView(modifier: Modifier = Modifier, url: String, onBack: () -> Unit) {
    var title by remember { mutableStateOf("") }
    Column(modifier) {
        TopAppBar(
            title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            navigationIcon = { BackButtonContent(onBack) }
        )
        // onTitle writes the local title state, so the bar updates each time the page reports a
        // title.
        WebPage(Modifier.fillMaxSize(), url, onTitle = { title = it })
    }
}

/**
 * Android's WebView showing url; onPageFinished tells whether the finished page is the first one
 * (nothing to go back to).
 */
@Composable
internal fun WebPage(
    modifier: Modifier,
    url: String,
    onTitle: (String) -> Unit,
    onWebView: (android.webkit.WebView) -> Unit = {},
    onPageFinished: (Boolean) -> Unit = {}
) {
    // factory runs when the view is created, so url and the callbacks are taken at that moment.
    AndroidView(modifier = modifier, factory = { context ->
        android.webkit.WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: android.webkit.WebView, url: String?) {
                    // canGoBack is false on the first page, so true is passed there and false on
                    // any page reached from it.
                    onPageFinished(!view.canGoBack())
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: android.webkit.WebView, title: String?) {
                    // A null title is passed on as an empty string.
                    onTitle(title.orEmpty())
                }
            }
            // Handed over before loadUrl, so the caller holds the view before any page callback
            // fires.
            onWebView(this)
            loadUrl(url)
        }
    })
}
