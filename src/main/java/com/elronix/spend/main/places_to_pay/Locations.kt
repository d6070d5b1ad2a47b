/*
 * Shows the locations page in a WebView under a top bar that takes the page title, or the
 * places-to-pay string while the title is empty. The WebPage callbacks write the title, the
 * WebView instance and each finished page back into the remembered states here. Back walks the web
 * history once past the first page, and otherwise calls goBack. The setters below each write one
 * state.
 */
package com.elronix.spend.main.places_to_pay

import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.elronix.spend.R
import com.elronix.spend.main.web_view.WebPage

internal const val LOCATIONS_URL = "https://elronix.example/locations"

/**
 * Places to pay: the locations page, grown to its full height inside a scrolling column. Leaving
 * the first page keeps its scroll offset, which is restored when the first page shows again.
 */
@Composable
internal fun Locations(modifier: Modifier = Modifier, goBack: () -> Unit) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val titleState = remember { mutableStateOf("") }
    // Replaced through onWebView by the WebView that WebPage creates, and back calls canGoBack on
    // whichever one this holds.
    val webViewState = remember { mutableStateOf(WebView(context)) }
    val isFirstPageState = remember { mutableStateOf(true) }
    val scrollPositionState = remember(calculation = ScrollPositionInit)
    // Runs on the first composition and each time the first-page flag changes. Only when the flag
    // becomes true is the scroll moved to the position in scrollPositionState.
    LaunchedEffect(isFirstPageState.value) {
        if (isFirstPageState.value) scrollToSavedPosition(scrollState, scrollPositionState)
    }
    // Back goes through the pages opened from the first one, then leaves the screen
    val back = {
        val webView = webViewState.value
        if (!isFirstPageState.value && webView.canGoBack()) webView.goBack() else goBack()
    }
    Column(modifier) {
        TopAppBar(
            title = {
                Text(
                    titleState.value.ifEmpty { stringResource(R.string.find_places_to_pay) },
                    maxLines = 1, overflow = TextOverflow.Ellipsis
                )
            },
            navigationIcon = { BackButtonContent(back) }
        )
        // Scrolling belongs to this column's scrollState, which PageFinishedCallback receives
        // together with the first-page and saved-position states.
        Column(Modifier.fillMaxSize().verticalScroll(scrollState)) {
            WebPage(
                Modifier.fillMaxWidth(), LOCATIONS_URL,
                onTitle = LocationsTitleCallback(titleState),
                onWebView = LocationsWebViewCallback(webViewState),
                onPageFinished = PageFinishedCallback(scrollState, scope, isFirstPageState, scrollPositionState)
            )
        }
    }
}

/**
 * Used by the callbacks: each setter replaces one state's value, which recomposes whatever reads
 * that state.
 */
internal fun setTitle(titleState: MutableState<String>, value: String) {
    titleState.value = value
}

internal fun setWebView(webViewState: MutableState<WebView>, value: WebView) {
    webViewState.value = value
}

internal fun setIsFirstPage(isFirstPageState: MutableState<Boolean>, value: Boolean) {
    isFirstPageState.value = value
}

internal fun setScrollPosition(scrollPositionState: MutableState<Int>, value: Int) {
    scrollPositionState.value = value
}

internal fun getScrollPosition(scrollPositionState: MutableState<Int>) = scrollPositionState.value

@Preview
@Composable
private fun LocationsPreview() {
    Locations(goBack = LocationsPreviewEmpty)
}
