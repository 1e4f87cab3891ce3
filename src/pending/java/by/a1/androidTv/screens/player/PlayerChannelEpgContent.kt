/*
 * Shows the channel programme guide inside a Box for the content being played, using its
 * identity's id as the channel id and the view model's scope.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import by.a1.androidTv.screens.epg.ChannelEpg
import by.a1.common.content.ContentIdentity

@Composable
internal fun BoxScope.PlayerChannelEpgContent(
    vm: PlayerViewModel,
    contentIdentity: ContentIdentity
) {
    ChannelEpg(
        scope = vm.scope,
        channelId = contentIdentity.id
    )
}
