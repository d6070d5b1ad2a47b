package com.elronix.spend.main.assets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.elronix.core.entity.FeeBundle
import com.elronix.spend.MockFactory
import com.elronix.spend.domain.FakeInteractor
import kotlinx.coroutines.flow.MutableStateFlow

@Preview
@Composable
private fun AssetDetailsScreenPreview() {
    // The view model and the assetBundle argument hold different assets: only the argument
    // carries exchange rate, fee and balance.
    AssetDetailsScreen(
        assetsViewModel = AssetsViewModel(
            FakeInteractor(),
            MutableStateFlow(MockFactory.mockSelectedAsset)
        ),
        assetBundle = MockFactory.mockSelectedAsset.copy(
            asset = MockFactory.mockSelectedAsset.asset.copy(
                exchangeRate = MockFactory.exchangeRate,
                fee = FeeBundle("$1.50"),
                balanceBundle = MockFactory.balanceBundle
            )
        ),
        toLearnMore = {}
    )
}
