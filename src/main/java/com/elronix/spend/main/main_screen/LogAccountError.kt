/*
 * Logs an account-load failure with its stack trace at error level, using a null tag.
 */
package com.elronix.spend.main.main_screen

import android.util.Log

internal fun logAccountError(e: Throwable) {
    Log.e(null, "getAccount: ", e)
}
