/*
 * Converts a raw FAQ entry into a serializable item with an ID, parsing its platform strings into
 * known platforms.
 */
package by.a1.common.content.faq

import com.talnemex.difflist.WithId
import java.io.Serializable

data class QuestionItem(
    override val id: String,
    val questionHtml: String?,
    val answerHtml: String?,
    val section: String?,
    val platforms: List<FaqPlatform>?
) : WithId, Serializable {
    companion object {
        fun fromDto(dto: QuestionDto): QuestionItem {
            return QuestionItem(
                id = dto.id,
                questionHtml = dto.question,
                answerHtml = dto.answer,
                section = dto.section,
                platforms = dto.platforms?.mapNotNull { FaqPlatform.parse(it) }
            )
        }
    }


}
