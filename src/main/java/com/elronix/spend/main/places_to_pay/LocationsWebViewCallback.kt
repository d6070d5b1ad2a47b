/*
 * Turns a MutableState holding a WebView into a one-argument callback that hands each WebView it
 * receives, with that state, to setWebView.
 */
package com.elronix.spend.main.places_to_pay

import android.webkit.WebView
import androidx.compose.runtime.MutableState

internal class LocationsWebViewCallback(
    private val webViewState: MutableState<WebView>
) : Function1<WebView, Unit> {
    override fun invoke(it: WebView) {
        setWebView(webViewState = webViewState, value = it)
    }
}
