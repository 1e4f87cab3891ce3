/*
 * Searches a menu tree depth-first by id, trying each item and then its subpages before its next
 * sibling, and returns the first match or null.
 */
@file:JvmName("PageMenuItemKt")

package by.a1.common.cleanarchitecture.domain.model.page

fun List<PageMenuItem>.findPage(pageId: String): PageMenuItem? {
    for (item in this) {
        if (item.id == pageId) return item

        val subpageResult = item.subpages.findPage(pageId)
        if (subpageResult != null) return subpageResult
    }

    return null
}
