/*
 * Builds a check that passes only when buttons aren't blocked and funds suffice.
 */
package com.elronix.spend.main.confirm

import androidx.compose.runtime.State

@Suppress("FunctionName")
internal fun CanProceedCheck(
    buttonsBlocked: State<Boolean>,
    enough: State<Boolean>,
) = fun(): Boolean = !buttonsBlocked.value && enough.value
