/*
 * Lists allowed DRM schemes and platforms, each defaulting to an empty list.
 */
package by.a1.common.cleanarchitecture.data.model.stream

import unnamed.hn7

data class StreamInfoResponse(
    @hn7("allowed_drms")
    val drms: List<String> = emptyList(),
    @hn7("allowed_platforms")
    val platforms: List<String> = emptyList()
)
