/*
 * Draws the confirm bottom sheet of a commerce session and decides what its primary button shows
 * and does. Each change of the spend home's session is pushed into ConfirmViewModel, and the sheet
 * reads the session back from there, along with the account, the shared selected asset and the two
 * progress flags. These feed a chain of derived states (balance checks, enough, blocked, can
 * proceed) that pick the button's colour transition, label content and action, all built by helper
 * objects remembered once. A session that ends without completing closes the sheet.
 */
package com.elronix.spend.main.confirm

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.elronix.core.entity.Account
import com.elronix.core.shared.ErrorDialog
import com.elronix.spend.R
import com.elronix.spend.Spend
import com.elronix.spend.amount
import com.elronix.spend.formatAmount
import com.elronix.spend.isClosed
import com.elronix.spend.isCompleted
import com.elronix.spend.main.main_screen.BrandRowItem
import com.elronix.spend.main.main_screen.SpendDragHandler
import com.elronix.spend.main.main_screen.SpendViewModel

/**
 * The confirm sheet of a commerce session: the brand, the amount, the asset that pays and the
 * primary button (approve, pay now, not enough, not yet available, done).
 */
@Composable
internal fun ConfirmScreen(
    modifier: Modifier = Modifier,
    spendViewModel: SpendViewModel,
    viewModel: ConfirmViewModel,
    onClose: () -> Unit,
    toAssets: () -> Unit,
) {
    val spendSession by spendViewModel.commerceSession.collectAsStateWithLifecycle()
    // Restarts on every new session. When the home's session drops to null, setSession reads the
    // final state back.
    LaunchedEffect(spendSession) { viewModel.setSession(spendSession) }
    val session = viewModel.session.collectAsStateWithLifecycle()
    // Holds an account with an empty id until the account flow delivers.
    val account = spendViewModel.account.collectAsStateWithLifecycle(Account(id = ""))
    val selectedAsset = Spend.selectedAsset.collectAsStateWithLifecycle()
    val payProgress = viewModel.payProgress.collectAsStateWithLifecycle()
    val progress = viewModel.progress.collectAsStateWithLifecycle()
    val restrictions by viewModel.balanceRestrictions.collectAsStateWithLifecycle()

    val completed = remember { derivedStateOf { session.value?.isCompleted == true } }
    // an expired or canceled session leaves nothing to confirm
    val ended by remember { derivedStateOf { session.value?.isClosed == true && !completed.value } }
    // Keyed on ended, so onClose runs once when ended turns true.
    LaunchedEffect(ended) { if (ended) onClose() }
    val requiresApproval = remember { derivedStateOf { session.value?.data?.requiresApproval == true } }
    // The State holders themselves are passed, so the checks read current values each time.
    // Without keys, these are built once for the screen's lifetime.
    val totalBalanceEnough = remember { derivedStateOf(TotalBalanceEnoughCheck(account, selectedAsset, session)) }
    val availableBalanceEnough = remember { derivedStateOf(AvailableBalanceEnoughCheck(account, selectedAsset, session)) }
    val enough = remember { derivedStateOf(EnoughCheck(viewModel, totalBalanceEnough, availableBalanceEnough)) }
    // Both buttons are blocked while paying or while any other progress runs.
    val buttonsBlocked = remember { derivedStateOf { payProgress.value || progress.value } }
    val canProceed = remember { derivedStateOf(CanProceedCheck(buttonsBlocked, enough)) }
    val hasBalanceRestrictions = remember { derivedStateOf(HasBalanceRestrictionsCheck(selectedAsset)) }
    // True when the total balance would cover the session but the available part would not, and
    // the asset has balance restrictions. This drives the info mark on the label.
    val wrongAvailableState = remember { derivedStateOf { totalBalanceEnough.value && !availableBalanceEnough.value && hasBalanceRestrictions.value } }
    val coveredByAccount = remember { derivedStateOf { selectedAsset.value.coveredByAccount != null } }
    val brand by remember { derivedStateOf(BrandProvider(session)) }

    val colors = MaterialTheme.colorScheme
    // Target true (primary colours) when completed, when the user can proceed, or when approval is
    // needed and nothing is in progress.
    val transition = updateTransition(completed.value || canProceed.value || (requiresApproval.value && !buttonsBlocked.value), label = "Pay")
    val containerColor by transition.animateColor({ ContainerColorSpringSpec()(this) }, label = "Container") { if (it) colors.primary else colors.surfaceVariant }
    val contentColor by transition.animateColor({ ContentColorSpringSpec()(this) }, label = "Content") { if (it) colors.onPrimary else colors.onSurfaceVariant }
    // Remembered once and given States rather than values, so its content follows later changes.
    val payContent = remember {
        PayButtonRowContent(
            completed, payProgress, progress, totalBalanceEnough, selectedAsset, availableBalanceEnough,
            transition, session, wrongAvailableState,
        )
    }
    val onPrimary = remember {
        ConfirmPrimaryAction(onClose, viewModel, completed, requiresApproval, session, spendViewModel, canProceed, wrongAvailableState)
    }

    Box(modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Surface(shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp), color = BottomSheetDefaults.ContainerColor) {
            Column(
                Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                SpendDragHandler()
                // The brand row shows only when BrandProvider yields a brand.
                brand?.let { BrandRowItem(Modifier.height(114.dp), it) }
                // The amount animates on each change and is empty while there is no session.
                AnimatedContent(session.value?.amount?.formatAmount().orEmpty(), transitionSpec = ContentTransitionSpec(), label = "Amount") {
                    Text(it, style = MaterialTheme.typography.displaySmall)
                }
                // Controlled by the view model's flag. The got it button hides the panel again.
                AnimatedVisibility(restrictions) {
                    Column(Modifier.padding(vertical = 8.dp)) {
                        Text(stringResource(R.string.balance_not_yet_available), style = MaterialTheme.typography.titleMedium)
                        Text(
                            listOf(
                                stringResource(R.string.balance_restrictions_copy1),
                                selectedAsset.value.asset.balanceBundle?.availableLabel.orEmpty(),
                                stringResource(R.string.balance_restrictions_copy2),
                            ).joinToString(" "),
                            color = colors.outline,
                        )
                        TextButton(onClick = HideBalanceRestrictionsAction(viewModel)) { Text(stringResource(R.string.got_it)) }
                    }
                }
                // the asset row reads the selected asset's name, which the assets fill in
                AnimatedVisibility(selectedAsset.value.name.isNotEmpty() && !requiresApproval.value) {
                    ConfirmListItemContent(false, colors, coveredByAccount, viewModel, toAssets, buttonsBlocked)
                }
                Spacer(Modifier.height(16.dp))
                Button(
                    onClick = onPrimary,
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor),
                ) {
                    // The approve label shows only when approval is needed, the session is not
                    // completed and nothing is in progress. Otherwise payContent picks the label.
                    if (requiresApproval.value && !completed.value && !buttonsBlocked.value) {
                        Text(stringResource(R.string.elronix_approve))
                    } else {
                        payContent()
                    }
                }
            }
        }
    }
    // Shows errors from paying, such as a failed payNow.
    ErrorDialog(viewModel.errorHandler)
    // an approval refused
    ErrorDialog(spendViewModel.errorHandler, onDismiss = viewModel::stopProgress)
}
