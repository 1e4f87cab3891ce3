package by.a1.androidTv.newscreens.player.input

/**
 * Ускорение перемотки: шаг растёт с числом повторов.
 * Пределы: [10s, 20s, 1m, 2m, 4m, 6m, 9m]
 */
internal class RewindAccelerator {
    private var pressCount: Int = 0

    /**
     * Calls 1–2 give 10 s, calls 3–4 give 20 s and calls 5–8 give 1 m. From call 21 on, each gives
     * 9 m.
     */
    fun nextSkipMillis(): Long {
        pressCount++
        return when {
            pressCount <= 2 -> 10_000L
            pressCount <= 4 -> 20_000L
            pressCount <= 8 -> 60_000L
            pressCount <= 12 -> 120_000L
            pressCount <= 16 -> 240_000L
            pressCount <= 20 -> 360_000L
            else -> 540_000L
        }
    }

    fun reset() {
        pressCount = 0
    }
}
