package com.elronix.identity

import android.net.Uri

/**
 * The sign-in graph's destinations; name is the route that the graph registers.
 */
internal sealed class Route(val name: String) {
    data object Login : Route("Login")
    data object VerifyEmail : Route("VerifyEmail")
    data object CreateId : Route("CreateId")
    data object RestrictedRegion : Route("RestrictedRegion")
    /**
     * Uri.encode escapes the slashes and colon in the address, so the whole address fits in the
     * single {url} path segment.
     */
    data object WebView : Route("WebView/{url}") {
        fun createRoute(url: String) = "WebView/${Uri.encode(url)}"
    }
}
