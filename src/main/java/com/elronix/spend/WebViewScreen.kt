/*
 * Shows a WebView for the url argument of the back stack entry, with a back callback that pops one
 * entry.
 */
package com.elronix.spend

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.elronix.spend.main.web_view.WebView

internal class WebViewScreen(
    private val modifier: Modifier,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or url key yields an empty string, which is passed on
        // unchanged.
        val url = backStackEntry.arguments?.getString("url") ?: ""
        WebView(
            modifier = modifier,
            url = url,
            onBack = WebViewBackAction(navController)
        )
    }
}
