package by.a1.smartphone.screens.playerNew

import by.a1.common.content.ContentIdentity

/**
 * Одноразовая заявка на seek в контент [contentIdentity].
 *
 * [targetMediaId] — дополнительная сверка для [isMovie]=false (эпизоды).
 */
data class PendingSeek(
    val positionMs: Long,
    val contentIdentity: ContentIdentity,
    val isMovie: Boolean,
    val targetMediaId: String? = null,
)
