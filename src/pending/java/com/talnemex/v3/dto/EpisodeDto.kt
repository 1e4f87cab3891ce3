/*
 * Maps an episode from JSON; the video_file key fills streamInfo, and downloadable may be absent.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class EpisodeDto(
    val id: String,
    val name: String,
    val number: Int,
    val distribution: String?,
    val images: List<ImageDto>?,
    val markers: List<String>?,
    @SerializedName("video_file") val streamInfo: StreamInfoDto?,
    val downloadable: Boolean?
)
