/*
 * Moves outgoing content one full width left: 300 gives -300.
 */
package com.elronix.spend.main.confirm

internal class SlideOutOffset : (Int) -> Int {
    override fun invoke(targetSize: Int) = -targetSize
}
