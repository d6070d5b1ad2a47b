/*
 * Returns the current session's brand on each call, or null when the session or its data is
 * missing.
 */
package com.elronix.spend.main.confirm

import androidx.compose.runtime.State
import com.elronix.core.entity.CommerceSession
import com.elronix.core.shared.Brand

internal class BrandProvider(private val session: State<CommerceSession?>) : () -> Brand? {
    override fun invoke() = session.value?.data?.brand
}
