package by.a1.common.content.pages.dtos

import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.images.CardImages

/**
 * Depth-first search: each top page is checked before its subpages, and the first match wins. The
 * !! inside runCatching turns "not found" into null.
 */
fun List<PageItem>.findPageById(pageId: String): PageItem? {
  return runCatching {
    var page: PageItem? = null
    for (topPage in this) {
      when {
        pageId == topPage.id -> {
          page = topPage
          break
        }
        else -> {
          val subpage = topPage.getSubpages()?.findPageById(pageId)
          if (subpage != null) {
            page = subpage
            break
          }
        }
      }
    }
    page!!
  }.getOrNull()
}

fun PageItem.getSubpages(): List<PageItem>? =
  when (this) {
    is PageItem.Navigation -> subpages
    is PageItem.Blocks -> subpages
    else -> null
  }

/**
 * Index of the first page flagged indexPage, or 0 if none is. For example, [a, b*, c*] gives 1.
 */
fun List<PageItem>.mainPageIndex(): Int = indexOfFirst { it.info.indexPage }.let {
  if (it < 0) {
    0
  } else {
    it
  }
}

fun PageItem.toCardInfo() = CardInfo(
  id = id,
  title = info.name,
  slug = id,
  videoUrl = null,
  isPlayable = false,
  link = null,
  contentType = ContentType.PAGES,
  images = CardImages(
    cover = info.catalogPreview,
  ),
)
