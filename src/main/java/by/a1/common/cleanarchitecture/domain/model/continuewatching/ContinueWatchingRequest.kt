package by.a1.common.cleanarchitecture.domain.model.continuewatching

import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.content.ContentType

/**
 * One continue-watching block's request: the content types it shows, its card layout and the page
 * it asks for.
 */
data class ContinueWatchingRequest(
    val contentTypes: List<ContentType>,
    val layoutSettings: CardLayoutSettingsItem,
    val offset: Int,
    val count: Int,
)
