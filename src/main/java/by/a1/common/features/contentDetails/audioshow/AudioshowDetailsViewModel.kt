/*
 * Binds the content details view model to the audioshow screen state. It passes only scope,
 * identity and autoplay, so the other base parameters keep their defaults.
 */
package by.a1.common.features.contentDetails.audioshow

import by.a1.common.content.ContentIdentity
import by.a1.common.content.audioshow.item.AudioshowDetailsScreenState
import by.a1.common.features.contentDetails.ContentDetailsViewModel
import toothpick.Scope

class AudioshowDetailsViewModel(
    scope: Scope,
    contentIdentity: ContentIdentity,
    autoplay: Boolean
) : ContentDetailsViewModel<AudioshowDetailsScreenState>(
    scope = scope,
    contentIdentity = contentIdentity,
    autoplay = autoplay
)
