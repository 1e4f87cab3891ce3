package by.a1.common.player.analytics

/** What started content: the user, or the player recovering on its own. */
enum class ContentStartTrigger {
    USER,
    AUTO_RECOVERY,
}
