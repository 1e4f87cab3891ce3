/*
 * Identifies a stage unit by id; title and uid may be null.
 */
package by.a1.common.content.sport.dtos

class CompetitionStageUnitDto(
    val id: String,
    val title: String?,
    val uid: String?,
)
