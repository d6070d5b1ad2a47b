/*
 * Wraps a nav controller's back-stack pop as a no-argument function.
 */
package com.elronix.identity

import androidx.navigation.NavHostController

internal class PopBackStackAction(private val navController: NavHostController): () -> Unit {

    override fun invoke() { popBack() }

    private fun popBack() {
        navController.popBackStack()
    }
}
