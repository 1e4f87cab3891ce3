package by.a1.common.cleanarchitecture.data.db.continuewatching

/**
 * One stored continue-watching card of a session, kept under its content key (an episode card may
 * be kept under its series) with the card it came from. Positions and durations are in ms, progress
 * is a fraction.
 */
data class ProgressEntry(
    val sessionId: String,
    val contentId: String,
    val contentType: String,
    val cardId: String,
    val cardType: String,
    val title: String,
    val subtitle: String,
    val progressPosition: Long?,
    val progressDuration: Long?,
    val progress: Float?,
    val updatedAt: Long,
    val sortOrder: Int,
)
