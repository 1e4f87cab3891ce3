/*
 * Converts a raw question into a serializable list item and turns its platform keys into enum
 * values.
 */
package com.talnemex.common.content.faq

import com.talnemex.difflist.DiffListItem
import java.io.Serializable

data class QuestionItem(
    override val id: String,
    val questionHtml: String?,
    val answerHtml: String?,
    val section: String?,
    val platforms: List<FaqPlatform>?
) : DiffListItem, Serializable {

    companion object {
        fun fromDto(dto: QuestionDto) = QuestionItem(
            id = dto.id,
            questionHtml = dto.question,
            answerHtml = dto.answer,
            section = dto.section,
            platforms = dto.platforms?.mapNotNull(FaqPlatform.Companion::parse)
        )
    }
}
