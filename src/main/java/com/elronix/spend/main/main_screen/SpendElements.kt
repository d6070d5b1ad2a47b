/*
 * Displays a header and a horizontally scrolling row of brand tiles, a single brand tile, a small
 * rounded drag-handle bar, and a preview of one tile. BrandsRow joins the view model's savedItems
 * and newItems into one list. It shows a title with an edit button that calls toEdit. It animates
 * the row in only while that list has entries. Each entry is drawn by BrandRowItem, which passes
 * its Brand back through the shared onClick callback. SpendDragHandler is independent of the brand
 * code and draws one thick line on a Canvas.
 */
package com.elronix.spend.main.main_screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.elronix.core.shared.Brand
import com.elronix.spend.MockFactory
import com.elronix.spend.R
import com.elronix.spend.main.ui_utils.SpendAsyncImage
import com.elronix.spend.merchants.BrandsViewModel

@Composable
internal fun BrandsRow(
    modifier: Modifier = Modifier,
    viewModel: BrandsViewModel,
    toEdit: () -> Unit,
    onClick: (Brand) -> Unit = {}
) {
    // Shared edge inset. The header uses 8 dp more on its start side, giving 26 dp at the start
    // and 18 dp at the end. The list uses spacers of exactly this width at both ends.
    val horizontalPadding = 18.dp
    /// listen add screen result
    val addMerchantResult by viewModel
        .addMerchantId
        .collectAsStateWithLifecycle()
    // derivedStateOf recomputes the concatenation only when a state read inside it changes. savedItems
    // come before newItems in the row.
    val items by remember {
        derivedStateOf {
            viewModel.savedItems + viewModel.newItems
        }
    }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            Modifier.fillMaxWidth()
                .padding(
                    start = 8.dp + horizontalPadding,
                    end = horizontalPadding,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.more_instant_payments),
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
            )
            IconButton(onClick = toEdit) {
            }
        }
        // The whole row fades and expands in when the joined list gets its first entry. It
        // animates out when both source lists are empty.
        AnimatedVisibility(items.isNotEmpty()) {
            LazyRow {
                // Each brand becomes its own lazy item, so only tiles on screen are composed. The
                // index is used only to decide where the edge spacers go.
                items.forEachIndexed { index, item ->
                    item {
                        Row {
                            // The leading spacer lives inside the first item, so it scrolls away
                            // together with that tile.
                            if (index == 0) Spacer(Modifier.width(horizontalPadding))
                            BrandRowItem(
                                modifier = Modifier.height(114.dp),
                                item = item.brand,
                                onClick = onClick,
                            )
                            // With a single brand, index 0 is also items.size - 1, so that one
                            // item gets both spacers: 18 dp, the tile, then 18 dp.
                            if (index == items.size - 1) Spacer(Modifier.width(horizontalPadding))
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun BrandRowItem(
    modifier: Modifier = Modifier,
    item: Brand,
    onClick: (Brand) -> Unit = {}
) {
    // The whole tile is the button, so the press ripple covers both the logo and the name. A click
    // returns the same Brand object that was rendered.
    TextButton(
        onClick = {
            onClick(item)
        },
        modifier = modifier,
    ) {
        // fillMaxHeight takes the height the caller sets, which is 114 dp in both call sites here.
        // SpaceBetween keeps the logo at the top and the name block at the bottom.
        Column(
            Modifier.fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            SpendAsyncImage(
                Modifier
                    .shadow(2.dp, RoundedCornerShape(6.dp))
                    .clip(RoundedCornerShape(6.dp))
                    .size(54.dp), url = item.logoUrl,
                crossfadeDuration = 500,
            )
            // weight(1f) gives the name box whatever height is left after the 54 dp logo. The 64
            // dp width limits line length, so long names wrap to two lines and then end in an
            // ellipsis.
            Box(
                Modifier
                    .width(64.dp)
                    .weight(1f)
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = item.name ?: "",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.outline,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }
    }
}

@Composable
fun SpendDragHandler(
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant
) {
    // Both values are in dp and are never changed here, so the handle is always a 32 by 4 dp bar.
    val width by remember { mutableIntStateOf(32) }
    val height by remember { mutableIntStateOf(4) }
    Canvas(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .width(width.dp)
            .height(height.dp)
    ) {
        // The line runs along the vertical centre, at 2 dp converted to pixels. Its stroke width
        // equals the canvas height, so it fills the 4 dp band. The round caps add 2 dp of rounding
        // past each end point.
        drawLine(
            color = color,
            start = Offset(0f, height.dp.toPx() / 2),
            end = Offset(width.dp.toPx(), height.dp.toPx() / 2),
            strokeWidth = height.dp.toPx(),
            cap = StrokeCap.Round
        )
    }
}

@Preview
@Composable
private fun MerchantItemPreview() {
    // Uses the same 114 dp height as BrandsRow, so the preview matches a real tile.
    BrandRowItem(
        modifier = Modifier.height(114.dp),
        item = MockFactory.brand,
        onClick = {}
    )
}
