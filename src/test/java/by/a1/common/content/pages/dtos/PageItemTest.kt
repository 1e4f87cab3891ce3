package by.a1.common.content.pages.dtos

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a server page becomes a navigation page with sub-page tabs, or stays a block page. */
@RunWith(RobolectricTestRunner::class)
class PageItemTest {
    private fun page(id: String, type: String?, style: String? = null, subpages: List<PageDto>? = null, indexPage: Boolean? = null) =
        PageDto(id = id, uid = id, slug = id, name = id, type = type, navigationStyle = style, subpages = subpages, images = null,
            blocks = null, resourceTypes = null, url = null, openInExternalBrowser = null, tabs = null, indexPage = indexPage)

    @Test
    fun tabsMakeANavigationPageOfTheSubpagesOfKnownTypes() {
        val subpages = listOf(page("a", "content_page", indexPage = true), page("b", "unknown_page"), page("c", "epg_page"))
        val navigation = PageItem.fromDto(page("p", "content_page", "tabs", subpages), isSubPage = false) as PageItem.Navigation
        assertEquals(listOf("a", "c"), navigation.subpages.map { it.id })
        assertFalse(navigation.subpages[0].info.indexPage)

        assertTrue(PageItem.fromDto(page("p", "content_page", "tabs", listOf(page("b", "unknown_page"))), isSubPage = false) is PageItem.Blocks)
        assertTrue(PageItem.fromDto(page("p", "content_page", "cards", subpages), isSubPage = false) is PageItem.Blocks)
    }
}
