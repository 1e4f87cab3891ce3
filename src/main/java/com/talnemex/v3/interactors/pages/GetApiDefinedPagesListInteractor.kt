/*
 * Exposes the page list from ApiDefinedPagesCache as a parameterless Single interactor, so it can
 * be passed wherever such an interactor is expected.
 */
package com.talnemex.v3.interactors.pages

import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import by.a1.common.content.pages.dtos.PageItem

import rx.Single

class GetApiDefinedPagesListInteractor : SingleInteractor<List<PageItem>, NoParams> {

    override fun interact(params: NoParams): Single<List<PageItem>> = ApiDefinedPagesCache.get()

}
