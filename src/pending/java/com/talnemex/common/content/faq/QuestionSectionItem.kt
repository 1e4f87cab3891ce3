/*
 * Groups converted questions under a parsed section, keeping their order, and puts null or unknown
 * section keys under OTHER.
 */
package com.talnemex.common.content.faq

data class QuestionSectionItem(
    val section: FaqSection = FaqSection.OTHER,
    val questions: List<QuestionItem>
) {
    companion object {
        fun fromDto(section: String?, questions: List<QuestionDto>) = QuestionSectionItem(
            section = FaqSection.parse(section),
            questions = questions.map(QuestionItem.Companion::fromDto)
        )
    }
}
