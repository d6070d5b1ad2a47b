package com.elronix.spend.main.keypad

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

// Cancels the view model's pending percent job when the effect leaves the composition.
internal class AmountDetailsDisposeEffect(
    private val viewModel: AmountDetailViewModel
): Function1<DisposableEffectScope, DisposableEffectResult>{
    /**
     * Used as the body of a DisposableEffect, so the cancel runs when the effect's keys change or
     * it leaves the composition.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return scope.onDispose {
            // Safe-call skips the cancel when no percent job was started.
            viewModel.percentJob?.cancel()
        }
    }
}
