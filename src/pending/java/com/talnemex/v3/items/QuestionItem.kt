/*
 * Holds one FAQ question with its HTML question and answer, section and platforms, built from a
 * QuestionDto. It is serializable and exposes its id through WithId.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.faq.QuestionDto
import java.io.Serializable

data class QuestionItem(override val id: String,
                        val questionHtml: String?,
                        val answerHtml: String?,
                        val section: String?,
                        val platforms: List<FaqPlatform>?) : WithId, Serializable {

    companion object {
        /**
         * Copies the DTO fields unchanged. A null platforms list stays null rather than becoming
         * empty, and entries that FaqPlatform.parse maps to null are dropped.
         */
        fun fromDto(dto: QuestionDto) = QuestionItem(
                id = dto.id,
                questionHtml = dto.question,
                answerHtml = dto.answer,
                section = dto.section,
                platforms = dto.platforms?.mapNotNull { FaqPlatform.parse(it) }
        )
    }
}
