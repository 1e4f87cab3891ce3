/*
 * Loads the FAQ questions for one section of one platform, passing both SectionParams fields to
 * the API and mapping each entry to a QuestionItem.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.faq.QuestionItem
import rx.Single

class GetQuestionsBySectionInteractor : SingleInteractor<List<QuestionItem>, SectionParams> {
    override fun interact(params: SectionParams): Single<List<QuestionItem>> =
        Api().getQuestionByPlatformSection(params.platform, params.section).map { it.map { QuestionItem.fromDto(it) } }
}
