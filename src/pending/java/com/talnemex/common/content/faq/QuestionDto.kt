/*
 * Raw FAQ question as received, with platforms as plain string keys.
 */
package com.talnemex.common.content.faq

class QuestionDto(
    val id: String,
    val question: String,
    val answer: String,
    val section: String?,
    val platforms: List<String>?
)
