package by.a1.common.cleanarchitecture.domain.repositoryimpl.continuewatching

/**
 * A fetched progress percentage (null when the server has none) and when it stops being served.
 */
data class TimedValue(
    val value: Int?,
    val expiresAt: Long,
)
