/*
 * Ignores its Boolean argument and pairs the two integers in order.
 */
package by.a1.androidTv.screens.player

class IntPairCombiner {
    suspend operator fun invoke(ignored: Boolean, first: Int, second: Int): Pair<Int, Int> {
        return first to second
    }
}
