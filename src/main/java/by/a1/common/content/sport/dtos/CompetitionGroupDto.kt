/*
 * Groups competitors with their standings; either list may arrive null.
 */
package by.a1.common.content.sport.dtos

class CompetitionGroupDto(
    val id: String,
    val title: String,
    val competitors: List<CompetitorDto>?,
    val standings: List<CompetitionStandingDto>?,
)
