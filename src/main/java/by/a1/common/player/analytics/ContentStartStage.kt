package by.a1.common.player.analytics

/** The step of starting content at which it failed: building the player request, or the availability check. */
enum class ContentStartStage {
    PREPARE,
    AVAILABILITY,
}
