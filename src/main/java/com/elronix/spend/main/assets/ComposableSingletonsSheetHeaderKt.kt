package com.elronix.spend.main.assets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.elronix.spend.MockFactory
import com.elronix.spend.R

/**
 * Composable lambdas for the different types of sheet header.
 *
 */
internal object ComposableSingletonsSheetHeaderKt {
    /**
     * Empty composable content.
     *
     */
    internal val empty = @Composable {}

    /**
     * Assets sheet sticky header sample.
     *
     */
    internal val stickyHeaderSample = @Composable {
        // The title is a hard-coded literal, not a string resource, so it is never localized.
        AssetsSheetStickyHeader(title = "Elronix wallet")
    }

    /**
     * Hide short balances header sample.
     *
     */
    internal val hideShortBalancesSample = @Composable {
        // hide is false and onClick does nothing, so this sample only ever shows the one state.
        HideShortBalances(
            modifier = Modifier.fillMaxWidth(),
            hide = false,
            onClick = { }
        )
    }

    /**
     * Default assets sheet header sample.
     *
     */
    internal val headerSample = @Composable {
        // The label comes from the pay_using string resource, so it follows the device locale
        // rather than a fixed literal.
        AssetsSheetHeader(label = stringResource(id = R.string.pay_using))
    }

    /**
     * Assets settings sheet header sample.
     *
     */
    internal val settingsHeaderSample = @Composable {
        AssetsSettingsSheetHeader()
    }

    /**
     * Asset info sheet header sample.
     *
     */
    internal val assetInfoHeaderSample = @Composable {
        // Reads the asset from MockFactory.mockSelectedAsset, so this sample depends on that mock
        // fixture and changes whenever it changes. showTestnet is true.
        AssetInfoSheetHeader(
            asset = MockFactory.mockSelectedAsset.asset,
            showTestnet = true
        )
    }
}
