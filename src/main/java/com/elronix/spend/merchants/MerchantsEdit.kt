/*
 * Shows every brand, saved ones first and then new ones, as fixed-height rows that can be dragged
 * to a new place. Each row's gestures go to DragToReorderBlock along with the row list, the row
 * height in pixels, the row's offset animations, a callback that sets slideState and
 * brandsViewModel.move. The dragged row is drawn above the others, and rows shift by one row
 * height through slideState. move rewrites savedItems and empties newItems, so the next
 * composition rebuilds items in the new order.
 */
package com.elronix.spend.merchants

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elronix.spend.DragToReorderBlock
import com.elronix.spend.R
import com.elronix.spend.main.ui_utils.SpendAsyncImage
import kotlin.math.roundToInt
import kotlinx.coroutines.coroutineScope

/** The brands of BrandsRow, one row each, reordered by dragging a row up or down. */
@Composable
internal fun MerchantsEdit(modifier: Modifier = Modifier, brandsViewModel: BrandsViewModel, onBack: () -> Unit) {
    // A new combined list is built on every composition, but it holds the same BrandListItem
    // objects, so key(item) and the slideState each item carries survive the rebuild.
    val items = brandsViewModel.savedItems + brandsViewModel.newItems
    val itemHeight = 64.dp
    // The height of one row in pixels, used for both the slide and the drag. At a density of 3,
    // 64dp is 192px.
    val itemHeightPx = with(LocalDensity.current) { itemHeight.roundToPx() }
    // Decides only which row is drawn on top. It is set when a drag starts, by the callback passed
    // to DragToReorderBlock.
    var dragged by remember { mutableStateOf<BrandListItem?>(null) }
    Scaffold(modifier, topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.more_instant_payments)) },
            actions = { TextButton(onClick = onBack) { Text(stringResource(R.string.done)) } }
        )
    }) { padding ->
        Column(Modifier.padding(padding)) {
            items.forEachIndexed { index, item ->
                key(item) {
                    // A row that lands at another index starts again from a zero offset
                    val offsetX = remember(index) { Animatable(0f) }
                    val offsetY = remember(index) { Animatable(0f) }
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .height(itemHeight)
                            .zIndex(if (dragged == item) 1f else 0f)
                            .offset {
                                // UP lifts the row by one row height and DOWN lowers it, for
                                // example by -192px or +192px at density 3. The slide is added to
                                // the drag offset.
                                val slide = when (item.slideState) {
                                    SlideState.UP -> -itemHeightPx
                                    SlideState.DOWN -> itemHeightPx
                                    SlideState.NONE -> 0
                                }
                                IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt() + slide)
                            }
                            .background(MaterialTheme.colorScheme.background)
                            .pointerInput(items) {
                                // The gesture handler restarts whenever items stops equalling the
                                // list it started with. Since items are compared in order, it
                                // works on the new order after a move.
                                coroutineScope {
                                    DragToReorderBlock(
                                        items, item, itemHeightPx, true, this@pointerInput, { dragged = item },
                                        offsetX, offsetY, { it, state -> it.slideState = state }, brandsViewModel::move
                                    )(this)
                                }
                            }
                            .padding(horizontal = 18.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        SpendAsyncImage(
                            Modifier.clip(RoundedCornerShape(6.dp)).size(40.dp), url = item.brand.logoUrl,
                            crossfadeDuration = 500,
                        )
                        // A brand with no name shows an empty label.
                        Text(item.brand.name ?: "", Modifier.weight(1f).padding(horizontal = 16.dp))
                        Icon(Icons.Filled.Menu, contentDescription = null)
                    }
                }
            }
        }
    }
}
