/*
 * Holds a season's id, slug, number and raw episode DTOs.
 */
package com.talnemex.common.content.series.items

import com.talnemex.common.content.series.dtos.EpisodeDto

class SeasonDto(
    val id: String,
    val slug: String,
    val number: Int,
    val episodes: List<EpisodeDto>
)
