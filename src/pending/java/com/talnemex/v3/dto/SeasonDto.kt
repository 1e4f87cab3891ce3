/*
 * Groups a season's episodes under its id and integer number; the episode list cannot be null.
 */
package com.talnemex.v3.dto

class SeasonDto (
    val id: String,
    val number: Int,
    val episodes: List<EpisodeDto>
)
