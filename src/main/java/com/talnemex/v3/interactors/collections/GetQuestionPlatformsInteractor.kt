/*
 * Loads the FAQ platforms from the API and drops every entry that QuestionPlatform.fromDto maps to
 * null.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import by.a1.common.content.faq.QuestionPlatform
import rx.Single

class GetQuestionPlatformsInteractor {
    fun interact(): Single<List<QuestionPlatform>> =
        Api().getQuestionPlatforms().map { it.mapNotNull { QuestionPlatform.fromDto(it) } }
}
