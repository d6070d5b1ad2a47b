/*
 * Drives the drag of one row in a reorderable brand list, moving the row and reporting its new
 * position. invoke builds start, drag and end handlers that share two offset animations and three
 * counters. It passes them to detectDragGestures, or, when the row is not draggable, loops forever
 * awaiting a first touch and feeding awaitDragEvents. When a drag ends, the row settles on whole
 * row heights and onStopDrag gets the start and target index.
 */
package com.elronix.spend

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.elronix.spend.merchants.BrandListItem
import com.elronix.spend.merchants.SlideState
import kotlin.jvm.internal.Ref
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DragToReorderBlock(
    private val items: List<BrandListItem>,
    private val item: BrandListItem,
    private val itemHeight: Int,
    private val isDraggable: Boolean,
    private val pointerInputScope: PointerInputScope,
    private val onStartDrag: () -> Unit,
    private val offsetX: Animatable<Float, AnimationVector1D>,
    private val offsetY: Animatable<Float, AnimationVector1D>,
    private val updateSlideState: (BrandListItem, SlideState) -> Unit,
    private val onStopDrag: (from: Int, to: Int) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val startIndex = items.indexOf(item)
        // A quarter of a row, handed to dragUpdate; for example, an itemHeight of 200 gives 50.
        val threshold = itemHeight / 4
        // These refs are the state shared across handlers: dragUpdate writes them during a drag
        // and onDragEnd reads them.
        val offsetRounds = Ref.IntRef()
        val firstOverlappedRound = Ref.IntRef()
        val overlappedRounds = Ref.IntRef()
        // Stops any settle animation still running, so a new drag begins from the row's current
        // offset.
        val onStartDrag: () -> Unit = {
            scope.launch {
                offsetX.stop()
                offsetY.stop()
            }
            this@DragToReorderBlock.onStartDrag()
        }
        val onDrag = dragUpdate(
            offsetX, scope, offsetY, firstOverlappedRound, offsetRounds, itemHeight, threshold,
            updateSlideState, items, startIndex, overlappedRounds
        )
        val onDragEnd: () -> Job = {
            scope.launch {
                offsetX.animateTo(0f)
            }
            scope.launch {
                // Snaps to offsetRounds full rows in the drag's direction; for example, itemHeight
                // 100, 2 rounds and an offset of -130 give -200.
                offsetY.animateTo(itemHeight * offsetRounds.element * sign(offsetY.value))
                // This runs in the same coroutine after the snap finishes, so the target index is
                // reported once the row is at rest; for example, start 3 plus 2 rounds gives 5.
                onStopDrag(startIndex, startIndex + overlappedRounds.element)
            }
        }
        
        if (isDraggable) {
            pointerInputScope.detectDragGestures(
                onDragStart = dragStartCallback(onStartDrag),
                onDragEnd = dragEndCallback(onDragEnd),
                onDrag = dragCallback(onDrag),
            )
        } else {
            // Each pass handles one gesture, and onDragEnd runs only after awaitDragEvents
            // returns.
            while (true) {
                // Await the first pointer touch
                val pointerId = pointerInputScope.awaitPointerEventScope {
                    awaitFirstDown().id
                }
                pointerInputScope.awaitPointerEventScope {
                    awaitDragEvents(
                        pointerId = pointerId.value,
                        onStart = onStartDrag,
                        onDrag = onDrag
                    )
                }
                onDragEnd()
            }
        }
    }
}
