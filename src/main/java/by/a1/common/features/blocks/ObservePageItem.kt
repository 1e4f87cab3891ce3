package by.a1.common.features.blocks

import by.a1.common.content.pages.PagesRepository
import by.a1.common.content.pages.dtos.PageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

@InjectConstructor
class ObservePageItem(private val pagesRepository: PagesRepository) {
    /**
     * The flow is cold: it calls getPageLocal once per collection, emits the page when it is
     * found and completes.
     */
    operator fun invoke(pageId: String): Flow<PageItem> = flow {
        pagesRepository.getPageLocal(pageId)?.let { emit(it) }
    }
}
