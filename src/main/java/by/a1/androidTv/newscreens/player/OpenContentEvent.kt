package by.a1.androidTv.newscreens.player

import by.a1.common.content.ContentIdentity

/**
 * Asks the screen to open [identity]; [originId] names the content the switch started from, and a
 * silent switch opens it without showing the controls.
 */
data class OpenContentEvent(
    val identity: ContentIdentity,
    val originId: String? = null,
    val silent: Boolean = false,
)
