/*
 * Describes a radio station's live stream, with ids, names, an external player URL and
 * allowed-value lists; every field is nullable and optional.
 */
package by.a1.common.cleanarchitecture.data.model.content.radio

import unnamed.hn7

data class RadioLiveStreamResponse(
    @hn7("id") val id: String? = null,
    @hn7("name") val name: String? = null,
    @hn7("title") val title: String? = null,
    @hn7("streaming_uid") val streamingUid: String? = null,
    @hn7("external_player_url") val externalPlayerUrl: String? = null,
    @hn7("allowed_drms") val allowedDrms: List<String>? = emptyList(),
    @hn7("allowed_platforms") val allowedPlatforms: List<String>? = emptyList(),
    @hn7("allowed_protocols") val allowedProtocols: List<String>? = emptyList(),
)
