package by.a1.common.content.pages

import by.a1.common.content.pages.dtos.PageItem

/**
 * Only index 0 is marked; later subpages keep their flag, and an empty list stays empty.
 */
internal fun PageItem.Navigation.setFirstSubpageIsMain(): PageItem.Navigation {
    return copy(subpages = subpages.mapIndexed { index, item ->
        if (index == 0) {
            item.setIndexPage(true)
        } else {
            item
        }
    })
}
