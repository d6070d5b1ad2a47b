/*
 * Names the spend graph's destinations as route strings. Also holds the four slide-and-fade
 * animations that the graph's screens share for forward and back navigation.
 */
package com.elronix.spend

import android.net.Uri
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally

/**
 * The spend graph's destinations; name is the route that the graph registers.
 */
internal sealed class Route(val name: String) {
    data object Main : Route("Main")
    data object InputAmount : Route("InputAmount")
    data object Confirm : Route("Confirm")
    data object Assets : Route("Assets")
    data object AssetDetails : Route("AssetDetails")
    data object PlacesToPay : Route("PlacesToPay")
    /**
     * The name is a pattern with a {url} argument, so screens navigate through createRoute;
     * Uri.encode escapes the url's slashes and other reserved characters so the whole url fills
     * the single path segment.
     */
    data object WebView : Route("SpendWebView/{url}") {
        fun createRoute(url: String) = "SpendWebView/${Uri.encode(url)}"
    }
    data object ElronixId : Route("ElronixId")
    data object DataAndPrivacy : Route("DataAndPrivacy")
    data object DeleteAccount : Route("DeleteAccount")
    data object ConfirmDeleteAccount : Route("ConfirmDeleteAccount")
    data object MerchantsEdit : Route("MerchantsEdit")
}

/**
 * Each lambda gets the full width. On a 1080 px wide screen, a new screen slides in from x = 1080
 * while the one it covers moves to -360, and popping plays both moves in reverse.
 */
internal val enterTransition = slideInHorizontally { it } + fadeIn()
internal val exitTransition = slideOutHorizontally { -it / 3 } + fadeOut()
internal val popEnterTransition = slideInHorizontally { -it / 3 } + fadeIn()
internal val popExitTransition = slideOutHorizontally { it } + fadeOut()
