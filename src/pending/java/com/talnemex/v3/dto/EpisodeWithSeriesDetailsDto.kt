/*
 * Wraps the series details of an episode as its only field.
 */
package com.talnemex.v3.dto

class EpisodeWithSeriesDetailsDto(
    val series: SeriesDetailsDto
)
