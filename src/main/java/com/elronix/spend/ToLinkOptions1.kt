package com.elronix.spend

import androidx.navigation.NavOptionsBuilder

internal object ToLinkOptions1 : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Clears the back stack up to the "com.elronix.spend" route before navigating.
        navigate.popUpTo(
            "com.elronix.spend",
            popUpToBuilder = ToLinkPopUpTo1
        )
    }
}
