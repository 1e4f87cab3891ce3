package com.talnemex.leanback.contracts

import by.a1.common.content.faq.FaqSection

object FaqSectionsByPlatform {
    interface View {
        fun showSections(platform: String, sections: List<FaqSection>)
    }

    interface Presenter
}
