/*
 * Fixed sample values for previews and for FakeInteractor: a brand, an exchange rate, a balance
 * bundle and a selected asset. Their ids line up on asset_btc, so the rate and the asset data join
 * to the sample asset the same way stored data does.
 */
package com.elronix.spend

import com.elronix.core.entity.AvailableAsset
import com.elronix.core.entity.BalanceBundle
import com.elronix.core.entity.ExchangeRate
import com.elronix.core.shared.Asset
import com.elronix.core.shared.Brand
import com.elronix.core.shared.SelectedAsset
import java.math.BigDecimal

/**
 * Sample data for previews.
 */
internal object MockFactory {
    val brand = Brand(id = "brand_1", name = "Coffee House", logoUrl = "https://company.example/static/logo%403x.png")

    /**
     * Its assetId matches the sample asset's, which is why mockedBundle can pair the two;
     * AssetItemCompose formats the 0.0025 balance with this precision of 8.
     */
    val exchangeRate = ExchangeRate(id = "rate_1", assetId = "asset_btc", price = "50000.00", label = "$50,000.00", precision = 8)

    val balanceBundle = BalanceBundle(
        total = BigDecimal("125.00"), totalLabel = "$125.00",
        available = BigDecimal("100.00"), availableLabel = "$100.00"
    )

    val mockSelectedAsset = SelectedAsset(
        accountId = "account_1",
        asset = AvailableAsset(
            assetId = "asset_btc",
            balance = "0.0025",
            assetData = Asset(symbol = "BTC", displayName = "Bitcoin", id = "asset_btc"),
        ),
        name = "Bitcoin",
        inUse = true,
    )
}
