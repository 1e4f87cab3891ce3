/*
 * View shows a list of FAQ question platforms; the presenter declares no methods.
 */
package com.talnemex.v3.contract

import by.a1.common.content.faq.QuestionPlatform

object FaqPlatforms {
    interface View {
        fun showPlatforms(platforms: List<QuestionPlatform>)
    }

    interface Presenter
}
