/*
 * Groups converted questions under one FaqSection parsed from the section key the caller passes.
 */
package com.talnemex.v3.items

import by.a1.common.content.faq.QuestionDto

data class QuestionSectionItem(val section: FaqSection = FaqSection.OTHER,
                               val questions: List<QuestionItem>) {

    companion object {
        /**
         * The OTHER default applies only to direct construction; fromDto always passes what
         * FaqSection.parse returns.
         */
        fun fromDto(section: String?, questions: List<QuestionDto>) = QuestionSectionItem(
                section = FaqSection.parse(section),
                questions = questions.map { QuestionItem.fromDto(it) }
        )
    }
}
