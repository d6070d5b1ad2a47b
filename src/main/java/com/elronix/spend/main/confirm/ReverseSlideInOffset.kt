/*
 * Places incoming content one full width left: 300 gives -300.
 */
package com.elronix.spend.main.confirm

internal class ReverseSlideInOffset : (Int) -> Int {
    override fun invoke(initialSize: Int) = -initialSize
}
