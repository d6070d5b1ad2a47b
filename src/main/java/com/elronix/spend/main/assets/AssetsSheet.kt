/*
 * Builds the two asset sheets on the AssetsViewModel the graph passes to both. AssetsSheet groups
 * the view model's assets by account under sticky headers and marks the selected asset. Clicking
 * an asset selects it and then opens its details. AssetDetailsSheet reads that selection back from
 * the view model it receives.
 */
package com.elronix.spend.main.assets

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.core.shared.ErrorDialog
import com.elronix.spend.MockFactory
import com.elronix.spend.R
import com.elronix.spend.getAmount
import com.elronix.spend.spendableBalance

/** A selected asset with a rate and balances, for previews. */
internal val mockedBundle = MockFactory.mockSelectedAsset.copy(
    asset = MockFactory.mockSelectedAsset.asset.copy(exchangeRate = MockFactory.exchangeRate, balanceBundle = MockFactory.balanceBundle)
)

/**
 * Each account's assets with their balances; choosing one makes it the asset that pays and opens
 * its details. With a session open, it picks the asset for that payment and can hide the assets
 * whose spendable balance is short of its amount.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun AssetsSheet(
    modifier: Modifier = Modifier,
    viewModel: AssetsViewModel,
    toDetails: () -> Unit = EmptyCallback,
) {
    val session by viewModel.commerceSession.collectAsStateWithLifecycle()
    val selected by viewModel.selectedAssetBundle.collectAsStateWithLifecycle()
    // rememberSaveable keeps the toggle across configuration changes; it starts off, so every
    // asset is shown.
    var hide by rememberSaveable { mutableStateOf(false) }
    val amount = session?.amount.getAmount()
    // With hide on, an asset stays only if its spendable balance is at least the session amount:
    // for an amount of 10, balances of 10 and 12 stay and 9.99 is hidden. groupBy keeps accounts
    // in the order their first asset appears.
    val groups = viewModel.assets.filter { !hide || it.asset.spendableBalance >= amount }.groupBy { it.accountId }

    LazyColumn(modifier.fillMaxSize().background(BottomSheetDefaults.ContainerColor)) {
        item {
            if (session == null) AssetsSettingsSheetHeader() else AssetsSheetHeader(label = stringResource(R.string.pay_using))
        }
        if (session != null) item {
            HideShortBalances(modifier = Modifier.fillMaxWidth(), hide = hide, onClick = { hide = !hide })
        }
        // This message also shows when hiding has filtered out every asset.
        if (groups.isEmpty()) item {
            Text(stringResource(R.string.no_assets_available), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.outline)
        }
        groups.forEach { (accountId, items) ->
            stickyHeader { AssetsSheetStickyHeader(title = viewModel.accountNames[accountId] ?: accountId) }
            // Each key joins the account id and the asset id, so the same asset in two accounts
            // makes two rows. LazyColumn needs unique keys, so one account must not list the same
            // asset twice.
            items(items, key = { accountId + "/" + it.asset.assetId }) { item ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AssetItemCompose(Modifier.weight(1f), item.asset) {
                        // select runs before toDetails, so the details sheet, which reads
                        // selectedAssetBundle, opens on this asset.
                        viewModel.select(item)
                        toDetails()
                    }
                    // Both ids must match, because the same asset can appear under several
                    // accounts.
                    if (item.accountId == selected.accountId && item.asset.assetId == selected.asset.assetId) {
                        AssetsBottomSheetCheckIcon()
                    }
                }
                AssetsBottomSheetSmallSpacer()
            }
        }
        item { AssetsBottomSheetFooterSpacers() }
    }
    // ErrorDialog takes the view model's errorHandler and sits after the list, outside its scroll.
    ErrorDialog(viewModel.errorHandler)
}

/** The chosen asset's header and details; the learn-more link goes to toLink. */
@Composable
internal fun AssetDetailsSheet(viewModel: AssetsViewModel, toLink: (String) -> Unit = EmptyStringCallback) {
    val selected by viewModel.selectedAssetBundle.collectAsStateWithLifecycle()
    // stringResource is a composable call, so the link is resolved here rather than inside the
    // toLearnMore lambda.
    val link = stringResource(R.string.learn_more_link)
    Column(Modifier.fillMaxSize().background(BottomSheetDefaults.ContainerColor)) {
        AssetInfoSheetHeader(asset = selected.asset, showTestnet = true)
        AssetDetailsScreen(
            assetsViewModel = viewModel,
            assetBundle = selected,
            color = BottomSheetDefaults.ContainerColor,
            toLearnMore = { toLink(link) }
        )
    }
}
