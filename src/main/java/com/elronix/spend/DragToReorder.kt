package com.elronix.spend

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChangeIgnoreConsumed
import com.elronix.spend.merchants.BrandListItem
import com.elronix.spend.merchants.SlideState
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Moves the dragged row with the pointer and counts the rows it overlaps: one from a quarter row
 * (threshold) on, one more per whole row, kept within the list. offsetRounds holds the count,
 * overlappedRounds the signed count, firstOverlappedRound the signed count before this event.
 */
internal fun dragUpdate(
    offsetX: Animatable<Float, AnimationVector1D>,
    scope: CoroutineScope,
    offsetY: Animatable<Float, AnimationVector1D>,
    firstOverlappedRound: Ref.IntRef,
    offsetRounds: Ref.IntRef,
    itemHeight: Int,
    threshold: Int,
    updateSlideState: (BrandListItem, SlideState) -> Unit,
    items: List<BrandListItem>,
    startIndex: Int,
    overlappedRounds: Ref.IntRef
): (PointerInputChange) -> Unit = { change ->
    // The drag detector consumes the change that passes the touch slop, so read it regardless
    val delta = change.positionChangeIgnoreConsumed()
    change.consume()
    scope.launch {
        offsetX.snapTo(offsetX.value + delta.x)
        offsetY.snapTo(offsetY.value + delta.y)
        // Both offsets accumulate from the start of the drag. At rest sign is 0, which makes the
        // signed count 0.
        val sign = offsetY.value.sign.toInt()
        val distance = abs(offsetY.value)
        // room is the number of rows beyond startIndex in the drag direction. Capping the count at
        // room keeps the target inside the list.
        val room = if (sign > 0) items.lastIndex - startIndex else startIndex
        // For example, with itemHeight 100 and threshold 25: 24 px gives 0 rows, 25 gives 1, 124
        // gives 1, and 125 gives 2.
        val rounds = if (distance < threshold) 0 else ((distance - threshold) / itemHeight).toInt() + 1
        offsetRounds.element = rounds.coerceAtMost(room)
        // The previous signed count is kept so that slide states are rewritten only when the count
        // changes, not on every pointer event.
        firstOverlappedRound.element = overlappedRounds.element
        overlappedRounds.element = offsetRounds.element * sign
        if (firstOverlappedRound.element != overlappedRounds.element) {
            // The range runs from startIndex to the overlapped end in either direction. Rows in it
            // slide toward the dragged row's old place: UP when dragging down, DOWN when dragging
            // up.
            val overlapped = minOf(startIndex, startIndex + overlappedRounds.element)..maxOf(startIndex, startIndex + overlappedRounds.element)
            val slide = if (sign > 0) SlideState.UP else SlideState.DOWN
            // Every other row is updated, so rows that leave the range go back to NONE. The
            // dragged row's own state is left alone.
            items.forEachIndexed { index, item ->
                if (index != startIndex) updateSlideState(item, if (index in overlapped) slide else SlideState.NONE)
            }
        }
    }
}

internal fun dragStartCallback(onStartDrag: () -> Unit): (Offset) -> Unit = { onStartDrag() }

internal fun dragEndCallback(onDragEnd: () -> Job): () -> Unit = { onDragEnd() }

internal fun dragCallback(onDrag: (PointerInputChange) -> Unit): (PointerInputChange, Offset) -> Unit =
    { change, _ -> onDrag(change) }

/** Follows the pointer pointerId from its first move until it is lifted. */
internal suspend fun AwaitPointerEventScope.awaitDragEvents(
    pointerId: Long,
    onStart: () -> Unit,
    onDrag: (PointerInputChange) -> Unit
) {
    // onStart runs before drag waits for the pointer's first move.
    onStart()
    drag(PointerId(pointerId), onDrag)
}
