/*
 * Moves outgoing content one full width right: 300 gives 300.
 */
package com.elronix.spend.main.confirm

internal class ReverseSlideOutOffset : (Int) -> Int {
    override fun invoke(targetSize: Int) = targetSize
}
