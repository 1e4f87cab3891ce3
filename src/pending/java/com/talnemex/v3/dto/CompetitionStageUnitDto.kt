/*
 * Holds an id with an optional title and uid from JSON.
 */
package com.talnemex.v3.dto

class CompetitionStageUnitDto(
    val id: String,
    val title: String?,
    val uid: String?
)
