/*
 * Places incoming content one full width right: 300 gives 300.
 */
package com.elronix.spend.main.confirm

internal class SlideInOffset : (Int) -> Int {
    override fun invoke(initialSize: Int) = initialSize
}
