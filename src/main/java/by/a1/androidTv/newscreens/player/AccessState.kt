package by.a1.androidTv.newscreens.player

/** Whether the loaded content may be watched. */
data class AccessState(
    val isGranted: Boolean,
)
