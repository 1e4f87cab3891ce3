/*
 * Packs three Boolean flags into a Triple and ignores the Unit argument between them.
 */
package by.a1.androidTv.screens.player

private class PlayerViewModelTripleCombiner {
    suspend fun invoke(
        first: Boolean,
        unit: Unit,
        second: Boolean,
        third: Boolean,
    ): Triple<Boolean, Boolean, Boolean> {
        return Triple(first, second, third)
    }
}
