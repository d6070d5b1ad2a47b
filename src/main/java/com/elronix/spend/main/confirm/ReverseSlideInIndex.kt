package com.elronix.spend.main.confirm

/**
 * Starts at -width, so the new content enters from the left.
 */
internal class ReverseSlideInIndex : (Int) -> Int {
    override fun invoke(initialSize: Int) = -initialSize
}
