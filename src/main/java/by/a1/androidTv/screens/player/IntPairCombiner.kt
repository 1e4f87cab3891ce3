package by.a1.androidTv.screens.player

class IntPairCombiner {
    /**
     * The Boolean is ignored; the two Ints pass through in order.
     */
    suspend operator fun invoke(p1: Boolean, p2: Int, p3: Int): Pair<Int, Int> {
        return p2 to p3
    }
}
