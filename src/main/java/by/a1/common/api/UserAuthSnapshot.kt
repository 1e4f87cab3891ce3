package by.a1.common.api

/**
 * A consistent (accessToken, generation) pair, read atomically from [AuthGenerationTracker].
 */
data class UserAuthSnapshot(
    val accessToken: String?,
    val generation: Long,
)
