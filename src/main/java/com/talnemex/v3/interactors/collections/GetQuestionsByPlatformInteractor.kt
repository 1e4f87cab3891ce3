/*
 * Loads all FAQ questions for one platform and turns them into section items.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.faq.QuestionSectionItem
import rx.Single

class GetQuestionsByPlatformInteractor : SingleInteractor<List<QuestionSectionItem>, String> {
    override fun interact(params: String): Single<List<QuestionSectionItem>> =
        Api().getQuestionByPlatform(params).map {
            // Questions are grouped by section; groupBy keeps sections in the order their first
            // question appears.
            it.groupBy { it.section }.map { QuestionSectionItem.fromDto(it.key, it.value) }
        }
}
