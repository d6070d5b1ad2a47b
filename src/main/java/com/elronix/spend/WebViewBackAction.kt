/*
 * Back callback for the web view screen that pops exactly one entry.
 */
package com.elronix.spend

import androidx.navigation.NavHostController

internal class WebViewBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
