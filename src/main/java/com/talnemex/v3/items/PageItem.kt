/*
 * Turns page DTOs into a sealed set of page items, each pairing shared display info with an action
 * string. fromDto first builds PageItemInfo from the DTO, then picks the subclass from dto.type.
 * Navigation pages call fromDto again for each subpage, and mapNotNull drops any subpage of
 * unknown type because fromDto returns null for it. createBuiltInPage builds a built-in page
 * directly from its arguments, with no DTO.
 */
package com.talnemex.v3.items

import com.talnemex.app.Page
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import by.a1.common.content.images.Image
import com.talnemex.v3.dto.PageDto
import java.io.Serializable

sealed class PageItem : WithId, Serializable {

    companion object {
        /**
         * Maps a built-in page's uid to its navigation action; a uid that is not listed here gives
         * an empty action string.
         */
        private val actionsByUid = mapOf(
            "main" to Page.BLOCKS_PAGE,
            "movies" to Page.MOVIES,
            "series" to Page.SERIALS,
            "tv" to Page.TV,
            "epg" to Page.EPG,
            "radio" to Page.RADIO,
            "subscribe" to Page.FEATURED_PRODUCTS,
            "archive" to Page.ARCHIVE
        )

        /**
         * Only these six uids get a bundled drawable; for any other uid, predefinedImageRes stays
         * null and only the DTO icon is available.
         */
        private val predefinedImagesByUid = mapOf(
            "main" to R.drawable.ic_menu_promo,
            "epg" to R.drawable.ic_menu_epg,
            "tv" to R.drawable.ic_menu_live_tv,
            "radio" to R.drawable.ic_menu_radio,
            "movies" to R.drawable.ic_menu_movies,
            "series" to R.drawable.ic_menu_serials
        )

        fun fromDto(dto: PageDto): PageItem? {
            val info = PageItemInfo(
                id = dto.id,
                slug = dto.slug,
                name = dto.name ?: "",
                icon = Image.icon(dto.images),
                predefinedImageRes = predefinedImagesByUid[dto.uid]
            )
            return when (dto.type) {
                "competition_page",
                "content_page",
                "main_page" -> {
                    // A page counts as main if either its uid or its type says so; for example, a
                    // content_page with uid "main" is still treated as main.
                    val isMain = dto.uid == "main" || dto.type == "main_page"
                    val blocks = PageBlockItem.fromPage(dto, isMainPage = isMain)
                    val firstCollection = blocks.firstOrNull()?.let {
                        it.type as? PageBlockType.CollectionBlock ?: null
                    }?.collectionItem
                    // A page with exactly one collection block becomes a Collection of that
                    // block's item; two blocks, or a single non-collection block, stay as Blocks.
                    if (blocks.size == 1 && firstCollection != null) {
                        Collection(
                            info = info,
                            collectionItem = firstCollection
                        )
                    } else {
                        Blocks(
                            info = info,
                            blocks = blocks,
                            isMain = isMain,
                            navigationPageId = dto.navigationPageId
                        )
                    }
                }
                "navigation_page" -> Navigation(
                    info = info,
                    subpages = dto.subpages?.mapNotNull { fromDto(it) } ?: emptyList()
                )
                "built_in_page" -> BuiltIn(
                    info = info,
                    action = actionsByUid[dto.uid] ?: ""
                )
                "web_page" -> Web(
                    info = info,
                    url = dto.url ?: "",
                    useExternalBrowser = dto.openInExternalBrowser ?: false
                )
                else -> null
            }
        }

        /**
         * Builds the info with no icon, so a locally created page can only show the optional
         * drawable resource.
         */
        fun createBuiltInPage(action: String, id: String, slug: String, name: String, predefinedImageRes: Int? = null) =
            BuiltIn(
                info = PageItemInfo(
                    id = id,
                    slug = slug,
                    name = name,
                    predefinedImageRes = predefinedImageRes
                ),
                action = action
            )
    }

    data class PageItemInfo(
        val id: String,
        val slug: String,
        val name: String,
        val icon: Image? = null,
        val predefinedImageRes: Int? = null
    ) : Serializable

    abstract val info: PageItemInfo
    abstract val action: String
    /**
     * Satisfies WithId by reading the id from the shared info.
     */
    override val id: String
        get() = info.id

    data class BuiltIn(
        override val info: PageItemInfo,
        override val action: String
    ) : PageItem()

    /**
     * Unlike Web, Blocks and Collection, which fix their action in the class body, Navigation
     * takes its action as a constructor parameter that callers can override.
     */
    data class Navigation(
        override val info: PageItemInfo,
        override val action: String = Page.NAVIGATION_PAGE,
        val subpages: List<PageItem>
    ) : PageItem()

    data class Web(
        override val info: PageItemInfo,
        val url: String,
        val useExternalBrowser: Boolean
    ) : PageItem() {
        override val action: String = Page.WEB_VIEW
    }

    data class Blocks(
        override val info: PageItemInfo,
        val blocks: List<PageBlockItem> = emptyList(),
        val isMain: Boolean,
        val navigationPageId: String? = null
    ) : PageItem() {
        override val action: String = Page.BLOCKS_PAGE
    }

    data class Collection(
        override val info: PageItemInfo,
        val collectionItem: ShortCollectionItem
    ) : PageItem() {
        override val action: String = Page.COLLECTION
    }
}
