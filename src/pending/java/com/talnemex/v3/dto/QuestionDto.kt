/*
 * Carries a question and its answer, plus an optional section and platform list.
 */
package com.talnemex.v3.dto

class QuestionDto(
    val id: String,
    val question: String,
    val answer: String,
    val section: String?,
    val platforms: List<String>?
)
