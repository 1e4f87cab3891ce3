/*
 * Returns the sum of two offsets; Int addition wraps silently on overflow.
 */
package com.talnemex.smartphone.screens.main

private class BottomOffsetCombiner {
    suspend fun combineOffsets(a: Int, b: Int): Int = a + b
}
