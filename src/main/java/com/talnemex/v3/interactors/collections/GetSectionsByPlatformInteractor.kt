/*
 * Derives a platform's FAQ sections from its question list: section values are deduplicated in
 * first-seen order, and those FaqSection.parse returns null for are dropped.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.faq.FaqSection
import rx.Single

class GetSectionsByPlatformInteractor : SingleInteractor<List<FaqSection>, String> {
    override fun interact(params: String): Single<List<FaqSection>> =
        Api().getQuestionByPlatform(params)
            .map { it.map { it.section }.distinct().mapNotNull { FaqSection.parse(it) }.toList() }
}
