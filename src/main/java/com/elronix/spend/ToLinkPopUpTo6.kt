package com.elronix.spend

import androidx.navigation.PopUpToBuilder

internal object ToLinkPopUpTo6 : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        // Inclusive also removes the "com.elronix.spend" entry itself from the stack.
        popUpTo.inclusive = true
    }
}
