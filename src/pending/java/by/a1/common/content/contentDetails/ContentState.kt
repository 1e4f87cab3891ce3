package by.a1.common.content.contentDetails

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.features.downloads.ContentDetails

/**
 * Groups playable info, availability and the details item under one content identity.
 */
interface ContentState : WithContentIdentity {
    val playableInfo: PlayableContentInfo?
    val availability: WatchAvailabilityState
    val item: ContentDetails
}
