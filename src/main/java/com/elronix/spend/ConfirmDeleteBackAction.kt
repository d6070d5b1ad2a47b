/*
 * Back callback that pops the stack down to the DataAndPrivacy route, keeping that route on top.
 */
package com.elronix.spend

import androidx.navigation.NavHostController

internal class ConfirmDeleteBackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack(Route.DataAndPrivacy.name, false)
    }
}
