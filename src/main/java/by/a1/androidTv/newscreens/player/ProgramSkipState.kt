package by.a1.androidTv.newscreens.player

/** Whether the live timeshift player may skip to the next and to the previous program. */
data class ProgramSkipState(
    val canSkipNext: Boolean,
    val canSkipPrevious: Boolean,
)
