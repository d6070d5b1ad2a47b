/*
 * Holds a composable lambda that previews the brand icon strip in both of its layouts by stacking
 * two MerchantsIconsList calls in a Column aligned to the top-start corner. Each call gets a
 * BrandsIconsBundle with the same five-entry list, so the two rows differ only in itemsType.
 */
package com.elronix.identity.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

object ComposableSingletonsBrandsListKt {
    /**
     * Being a property, not a function, it is created once when the object initializes, and it can
     * be passed to any no-argument composable slot.
     */
    val bothRowsPreview: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            MerchantsIconsList(
                brands = BrandsIconsBundle(
                    list = listOf(
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png"
                    ),
                    itemsType = ItemsType.TOP
                )
            )

            // Uses the same list as the row above, but with ItemsType.BOTTOM, so any difference
            // between the two rows comes from itemsType alone.
            MerchantsIconsList(
                brands = BrandsIconsBundle(
                    list = listOf(
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png",
                        "https://company.example/static/logo%403x.png"
                    ),
                    itemsType = ItemsType.BOTTOM
                )
            )

        }

    }
}
