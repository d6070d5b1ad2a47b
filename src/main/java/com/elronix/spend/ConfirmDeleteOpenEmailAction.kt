/*
 * Callback that calls openEmail with the stored context, then pops the stack down to
 * DataAndPrivacy, keeping that route.
 */
package com.elronix.spend

import android.content.Context
import androidx.navigation.NavHostController

internal class ConfirmDeleteOpenEmailAction(
    private val context: Context,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        openEmail(context)
        navController.popBackStack(Route.DataAndPrivacy.name, false)
    }
}
