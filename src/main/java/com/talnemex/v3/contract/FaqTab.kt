package com.talnemex.v3.contract

import by.a1.common.content.faq.QuestionSectionItem

object FaqTab {
    interface View {
        fun showSections(sections: List<QuestionSectionItem>)
    }

    interface Presenter
}
