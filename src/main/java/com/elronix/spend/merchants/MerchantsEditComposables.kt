/*
 * Renders MerchantsEdit with the empty Modifier, a BrandsViewModel and a do-nothing callback.
 */
package com.elronix.spend.merchants

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The initializer runs only when the current ViewModelStoreOwner holds no BrandsViewModel, so
 * recompositions reuse one instance.
 */
private val merchantsEditPreview: @Composable () -> Unit = {
    val brandsViewModel = viewModel<BrandsViewModel>(
        initializer = { BrandsViewModel() }
    )
    MerchantsEdit(
        Modifier,
        brandsViewModel,
        {}
    )
}
