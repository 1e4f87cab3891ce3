/*
 * Groups converted FAQ questions under one parsed section, where an unrecognized or null section
 * string lands in OTHER and question order is kept.
 */
package by.a1.common.content.faq

data class QuestionSectionItem(val section: FaqSection = FaqSection.OTHER, val questions: List<QuestionItem>) {
    companion object {
        fun fromDto(section: String?, questions: List<QuestionDto>): QuestionSectionItem {
            return QuestionSectionItem(
                section = FaqSection.parse(section),
                questions = questions.map { QuestionItem.fromDto(it) }
            )
        }
    }
}
