/*
 * Turns page DTOs from the API into a sealed PageItem model and offers lookups over page lists.
 * PageItem.fromDto dispatches on the DTO's type string, builds a shared PageItemInfo and then the
 * matching subclass, recursing into subpages and using PageBlockItem.blocksFromPageDto to parse
 * blocks; unknown or incomplete pages come back as null. Each subclass carries a fixed analytics
 * resource type and is made Parcelable by @Parcelize. The top-level extensions walk the resulting
 * tree: findPageById searches depth-first through getSubpages, mainPageIndex picks the page
 * flagged as index, and toCardInfo shows a page as a card.
 */
package by.a1.common.content.pages.dtos

import android.os.Parcel
import android.os.Parcelable
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.base.ContentElement
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.images.CardImages
import by.a1.common.content.images.Image
import com.talnemex.analytics.ResourceType
import com.talnemex.difflist.WithId
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.kotlin.extensions.enums.WithKey
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Every page kind exposes its id through info.id and has a fixed analytics resource type. The
 * subclasses differ only in the content they hold.
 */
sealed class PageItem : WithId, Serializable, Parcelable, ContentElement {

    /**
     * Matched by key against the DTO's navigation_style. Only TABS, together with at least one
     * parsed subpage, turns a content page into Navigation.
     */
    enum class NavigationStyle(override val key: String) : WithKey, Serializable {
        TABS("tabs"),
        CARDS("cards")
    }

    abstract val analyticId : String
    abstract val analyticType : ResourceType
    abstract val info: PageItemInfo

    override val id: String
        get() = info.id

    /**
     * Always builds a Screen context, using an empty string when info.screen is null, so this
     * getter never returns null despite its nullable type.
     */
    val context: CardsContext?
        get() = CardsContext.Screen(info.screen ?: "")

    /**
     * Data shared by all page kinds. indexPage marks the page that mainPageIndex picks as the main
     * page, and for pages built by fromDto, screen is the slug.
     */
    @Parcelize
    data class PageItemInfo(
        override val id: String,
        override val slug: String,
        val name: String,
        val contentTypes: Set<ContentType> = emptySet(),
        val catalogPreview: Image? = null,
        val isAvatarIcon : Boolean = false,
        val icon: Image? = null,
        val iconFilled: Image? = null,
        val iconUrl: String? = null,
        val predefinedImageRes : Int? = null,
        val screen : String? = null,
        val indexPage: Boolean = false,
        val resourceTypes: List<String>? = null,
    ) : WithIdAndSlug, Serializable, Parcelable

    /**
     * A page whose subpages are shown as tabs. Its own blocks and the expandable last block are
     * kept alongside the tabs.
     */
    @Parcelize
    data class Navigation(
        override val info: PageItemInfo,
        val subpages: List<PageItem>,
        val blocks: List<PageBlockItem> = emptyList(),
        val expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock? = null
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.NAVIGATION

        override val analyticId: String
            get() = info.analyticId()

        override val analyticType: ResourceType
            get() = _analyticsType


        /**
         * Turns this tab container into a plain Blocks page under a new name, with the same
         * blocks. Subpages are not carried over, and indexPage is cleared so the result no longer
         * claims to be the main page.
         */
        fun toBlocks(name: String): Blocks {
            return Blocks(
                info = info.copy(name = name, indexPage = false),
                blocks = blocks,
                expandedCardsBlock = expandedCardsBlock
            )
        }
    }

    /**
     * Unlike the other kinds, this one takes analyticId as a parameter. fromDto passes the slug,
     * or the id when the slug is blank; tab pages pass the tab type; createBuiltInPage passes an
     * empty string.
     */
    @Parcelize
    data class BuiltIn(
        override val info: PageItemInfo,
        val type: Type,
        override val analyticId: String,
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.BUILT_IN

        override val analyticType: ResourceType
            get() = _analyticsType

        /**
         * Keys are matched against page slugs and tab types. OTHER is the fallback for unmatched
         * keys in createBuiltInPage and fromTabDto, while fromDto drops built-in pages that match
         * no key or match OTHER.
         */
        @Parcelize
        enum class Type(override val key: String) : WithKey, Serializable,
            Parcelable {
            PRODUCTS("subscribe"),
            DOWNLOADS("downloads"),
            WATCH_LATER("watch_later"),
            FAVORITES("favorites"),
            PURCHASES("purchases"),
            ABOUT_SYSTEM("about_system"),
            ABOUT_SERVICE("about_service"),
            ACCOUNT("account"),
            OTHER("other");
        }
    }

    @Parcelize
    data class Products(
        override val info: PageItemInfo
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.PRODUCTS

        override val analyticId: String
            get() = info.analyticId()
        override val analyticType: ResourceType
            get() = _analyticsType
    }

    /**
     * fromDto fills url with an empty string and useExternalBrowser with false when the DTO omits
     * them.
     */
    @Parcelize
    data class Web(
        override val info: PageItemInfo,
        val url: String,
        val useExternalBrowser: Boolean,
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.WEB

        override val analyticId: String
            get() = info.analyticId()
        override val analyticType: ResourceType
            get() = _analyticsType
    }

    /**
     * A plain block page. It keeps subpages without showing them as tabs; a content page becomes
     * this kind when its navigation style is not tabs or when no subpage parsed.
     */
    @Parcelize
    data class Blocks(
        override val info: PageItemInfo,
        val blocks: List<PageBlockItem> = emptyList(),
        val expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock? = null,
        val subpages: List<PageItem> = emptyList(),
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.BLOCKS

        override val analyticId: String
            get() = info.analyticId()
        override val analyticType: ResourceType
            get() = _analyticsType
    }

    @Parcelize
    data class Epg(
        override val info: PageItemInfo
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.EPG

        override val analyticId: String
            get() = info.analyticId()
        override val analyticType: ResourceType
            get() = _analyticsType
    }

    /**
     * expandedCardsBlock is the page's last block when that block is expandable, and null
     * otherwise.
     */
    @Parcelize
    data class Search(
        override val info: PageItemInfo,
        val expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock? = null
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.SEARCH

        override val analyticId: String
            get() = info.analyticId()
        override val analyticType: ResourceType
            get() = _analyticsType
    }

    /**
     * Built only when the page has a card collection block. Each banner field holds the first
     * block of its kind, or null when there is none.
     */
    @Parcelize
    data class SingleCollection(
        override val info: PageItemInfo,
        val bigBannersBlock: PageBlockType.BigBanners?,
        val middleBannersBlock: PageBlockType.MiddleBanners?,
        val collection: CardCollection
    ) : PageItem() {
        private val _analyticsType: ResourceType = ResourceType.COLLECTION

        override val analyticId: String
            get() = info.analyticId()
        override val analyticType: ResourceType
            get() = _analyticsType
    }

    /**
     * Returns a copy with only info.indexPage changed. The when is exhaustive over the sealed
     * subclasses, so adding a subclass fails to compile until it is handled here.
     */
    fun setIndexPage(isIndexPage: Boolean) :PageItem{
        return when(this) {
            is BuiltIn -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is Blocks -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is Epg -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is Navigation -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is Search -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is SingleCollection -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is Web -> this.copy(info = this.info.copy(indexPage = isIndexPage))
            is Products -> this.copy(info = this.info.copy(indexPage = isIndexPage))
        }
    }

    companion object {

        /**
         * Looked up first by the DTO's uid, then by its type with the "_page" suffix removed. For
         * example, a page of type "epg_page" whose uid is not a key here falls back to "epg" and
         * gets R.drawable.ic_epg.
         */
        private val predefinedImagesByUid = mapOf(
            "main" to R.drawable.ic_home,
            "epg" to R.drawable.ic_epg,
            "tv" to R.drawable.ic_tv,
            "radio" to R.drawable.ic_radio,
            "movies" to R.drawable.ic_movies,
            "series" to R.drawable.ic_serials,
            "search" to R.drawable.ic_search,
            "personal" to R.drawable.ic_personal,
            "subscription" to R.drawable.ic_subscription
        )

        // Drops a trailing "2" from the slug if the result is a known built-in key, "search" or "epg"
        private fun fromV2BuiltIn(slug: String): String {
            slug.removeSuffix("2").let {
                // For example, "downloads2" becomes "downloads" and "epg2" becomes "epg", while
                // "news2" stays as it is because "news" matches neither rule.
                return if (BuiltIn.Type.values().any { type -> type.key == it } || it in listOf("search", "epg"))
                    it
                else
                    slug
            }
        }

        /**
         * A fallback page flagged as index, so mainPageIndex selects it. Its name is read from a
         * string resource.
         */
        fun createEmptyMainPage() = Blocks(
            PageItemInfo(
                id = "id_empty_page",
                slug = "slug_empty_page",
                name = TvApplication.instance.resources.getString(R.string.app_name_short),
                indexPage = true,
            )
        )

        /**
         * Id and slug are both the DOWNLOADS key, so createBuiltInPage resolves the page to
         * Type.DOWNLOADS; its analyticId is empty.
         */
        fun createDownloadsPage() = createBuiltInPage(
            BuiltIn.Type.DOWNLOADS.key,
            BuiltIn.Type.DOWNLOADS.key,
            TvApplication.instance.resources.getString(R.string.downloads)
        )

        /**
         * Returns null for unknown type strings and for pages that lack what their kind needs:
         * personal pages without tabs, built-ins that are unknown or OTHER, and single collection
         * pages without a card collection block. isSubPage forces indexPage to false, so only
         * top-level pages can be flagged as the main page.
         */
        fun fromDto(dto: PageDto, isSubPage: Boolean): PageItem? = with(dto) {
            val info = PageItemInfo(
                id = id,
                slug = slug,
                name = name.orEmpty(),
                catalogPreview = Image.catalogPreview(images),
                icon = Image.icon(dto.images),
                iconFilled = Image.iconFilled(images),
                predefinedImageRes = predefinedImagesByUid[uid] ?: predefinedImagesByUid[type?.removeSuffix("_page")],
                screen = dto.slug,
                indexPage = if (isSubPage) false else (indexPage ?: false),
                resourceTypes = dto.resourceTypes,
            )
            // Dispatches on the "object" string, and every branch reuses the same info. A personal
            // page becomes a Navigation of its tabs, each a BuiltIn from fromTabDto, with a
            // downloads page appended after them; it is null when tabs is null.
            when (type) {
                "epg_page" -> PageItem.Epg(info)
                "personal_page" -> tabs?.let { Navigation(info, it.map(::fromTabDto) + createDownloadsPage()) }
                "built_in_page" -> {
                    // The normalized slug, for example "favorites2" turned into "favorites", is
                    // used only to match the type; info keeps the original slug.
                    val newBuiltInType = fromV2BuiltIn(dto.slug)
                    BuiltIn.Type.values().firstOrNull { it.key == newBuiltInType }
                        ?.takeIf { it != BuiltIn.Type.OTHER }
                        ?.let {
                            // This becomes the BuiltIn analyticId: the slug, or the id when the
                            // slug is blank.
                            val newDto = if (dto.slug.isBlank()) dto.id else dto.slug
                            BuiltIn(info, it, newDto)
                        }
                }

                "subscribe_page" -> PageItem.Products(info)
                "web_page" -> Web(info, url.orEmpty(), openInExternalBrowser ?: false)

                "competition_page", "content_page" -> with(PageBlockItem.blocksFromPageDto(dto)) {
                    // Only the last block can become the expanded block. An expandable block
                    // anywhere else is removed by the filter below and kept nowhere. For example,
                    // blocks [A, E, B] give expandedBlock null and otherBlocks [A, B], while [A,
                    // B, E] give E and [A, B].
                    val expandedBlock = lastOrNull()?.type as? PageBlockType.ExpandableCardCollectionBlock
                    val otherBlocks = filter { it.type !is PageBlockType.ExpandableCardCollectionBlock }
                    // Subpages are parsed recursively as subpages, so their indexPage is false,
                    // and any that fromDto rejects are dropped.
                    val subPages = subpages?.mapNotNull { fromDto(it, isSubPage = true) }.orEmpty()
                    val navStyle = NavigationStyle.values().firstOrNull { it.key == dto.navigationStyle }
                    // Tabs need something to show. With style TABS but no parsed subpage, or with
                    // any other style, the page becomes Blocks and still keeps its subpages.
                    if (navStyle == NavigationStyle.TABS && subPages.isNotEmpty()) {
                        PageItem.Navigation(
                            info,
                            subPages,
                            otherBlocks,
                            expandedBlock
                        )
                    } else {
                        PageItem.Blocks(
                            info,
                            otherBlocks,
                            expandedBlock,
                            subPages
                        )
                    }
                }

                "search_page" -> {
                    val searchBlock = with(PageBlockItem.blocksFromPageDto(dto)) {
                        lastOrNull()?.type as? PageBlockType.ExpandableCardCollectionBlock
                    }
                    // Only a missing list gets the defaults; an empty list from the API is kept as
                    // empty.
                    val newResourceTypes = info.resourceTypes ?:  DEFAULT_SEARCH_RESOURCE_TYPES
                    PageItem.Search(info.copy(resourceTypes = newResourceTypes), searchBlock)
                }

                "single_card_collection_page" -> {
                    // This is a lazy sequence over an already built list, so each terminal call
                    // below maps and scans the blocks again from the start.
                    val blocksSequence = PageBlockItem.blocksFromPageDto(dto)
                        .asSequence()
                        .map { it.type }
                    val bigBanners = blocksSequence.filterIsInstance<PageBlockType.BigBanners>().firstOrNull()
                    val middleBanners = blocksSequence.filterIsInstance<PageBlockType.MiddleBanners>().firstOrNull()
                    val filtersBlock = blocksSequence.filterIsInstance<PageBlockType.Filters>().firstOrNull()
                    // Without a card collection block the whole page is rejected. When a filters
                    // block exists, its id and filters are attached to a copy of the collection.
                    blocksSequence.filterIsInstance<PageBlockType.CardCollectionBlock>().firstOrNull()?.let {
                        val collection = if (filtersBlock == null) {
                            it.collection
                        } else {
                            it.collection.copy(
                                filters = CollectionFiltersItem(
                                    filtersBlock.id,
                                    filtersBlock.filters
                                )
                            )
                        }
                        SingleCollection(
                            info,
                            bigBanners,
                            middleBanners,
                            collection
                        )
                    }
                }

                else -> null
            }
        }

        /**
         * Used only when a search page DTO has no resource_types.
         */
        private val DEFAULT_SEARCH_RESOURCE_TYPES = listOf(
            "channels",
            "movies",
            "series",
            "program_events",
            "audio_shows"
        )

        /**
         * The type comes from matching the slug against the Type keys, with OTHER as the fallback.
         * The analyticId is always empty and screen equals the slug.
         */
        fun createBuiltInPage(
            id: String,
            slug: String,
            name: String,
            predefinedImageRes: Int? = null
        ) = BuiltIn(
            PageItemInfo(
                id = id,
                slug = slug,
                name = name,
                predefinedImageRes = predefinedImageRes,
                screen = slug
            ),
            BuiltIn.Type.values().firstOrNull { it.key == slug } ?: BuiltIn.Type.OTHER,
            ""
        )

        /**
         * Content types keep only the resource types that match a ContentType key. Screen is the
         * tab type, suffixed with the resource type when there is exactly one: type "favorites"
         * with ["movies"] gives "favorites-movies", while with no types or two types it is just
         * "favorites". The tab type also serves as slug and analyticId.
         */
        private fun fromTabDto(dto: TabDto): BuiltIn {
            val info = PageItemInfo(
                dto.id,
                dto.type,
                dto.title,
                contentTypes = dto.resource_types.mapNotNull { resourceType ->
                    ContentType.values().firstOrNull { it.key == resourceType }
                }.toSet(),
                screen = "${dto.type}${dto.resource_types.takeIf { it.size == 1 }?.singleOrNull()?.let { "-$it" } ?: ""}"
            )
            return BuiltIn(
                info,
                BuiltIn.Type.values().firstOrNull { it.key == dto.type } ?: BuiltIn.Type.OTHER,
                dto.type
            )
        }
    }
}

/**
 * Depth-first search: each top page is compared before its subpages are searched, so the first
 * match in list order wins. When nothing matches, page!! throws and runCatching turns that into
 * null; any other exception thrown inside the block also ends as null.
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

/**
 * Only Navigation and Blocks have subpages. The null returned for the other kinds ends the
 * recursion in findPageById.
 */
fun PageItem.getSubpages(): List<PageItem>? =
  when (this) {
    is PageItem.Navigation -> subpages
    is PageItem.Blocks -> subpages
    else -> null
  }

/**
 * Index of the first page flagged indexPage, or 0 when none is flagged. That includes an empty
 * list, where 0 is not a valid index.
 */
fun List<PageItem>.mainPageIndex(): Int = indexOfFirst { it.info.indexPage }.let {
  if (it < 0) {
    0
  } else {
    it
  }
}

/**
 * Shows a page as a card of type PAGES. The page id serves as both the card id and the resource
 * id, and the catalog preview serves as the 2:3 image.
 */
fun PageItem.toCardInfo() = CardInfo(
  id = id,
  title = info.name,
  resourceId = id,
  deeplink = null,
  inappropriate = false,
  progress = null,
  contentType = ContentType.PAGES,
  contentImage = CardImages(
    card2By3 = info.catalogPreview,
  ),
)
