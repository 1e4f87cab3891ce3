/*
 * Exposes the locally stored page with a given id as a Flow by delegating to PagesRepository.
 */
package com.talnemex.common.features.blocks

import com.talnemex.common.content.pages.PagesRepository
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.kotlin.extensions.coroutine.fromSuspend

import kotlinx.coroutines.flow.Flow

import toothpick.InjectConstructor

@InjectConstructor
class ObservePageItem(
    private val pagesRepository: PagesRepository
) {

    /**
     * The suspend lookup getPageLocal is turned into a Flow through fromSuspend.
     */
    fun observe(pageId: String): Flow<PageItem> = fromSuspend {
        pagesRepository.getPageLocal(pageId)
    }
}
