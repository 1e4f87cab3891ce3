/*
 * Turns page descriptions from the server into a closed set of page models, one subclass per kind
 * of page, each carrying a shared PageItemInfo plus its own content. The companion's fromDto
 * builds the PageItemInfo first, then picks a subclass from the DTO's type string and fills it
 * from blocks, subpages, tabs or URL fields, returning null when a page cannot be built. Subpages
 * are converted by calling fromDto again with isSubpage set, so only top-level pages can be index
 * pages. Every subclass reports an analytic id and type, and setIndexPage rebuilds any subclass
 * with a changed flag. Helper factories build local built-in, downloads and empty main pages
 * without a DTO.
 */
package com.talnemex.common.content.pages.dtos

import android.os.Parcelable
import com.talnemex.analytics.ResourceType
import com.talnemex.common.DrawableRes
import com.talnemex.common.StringRes
import com.talnemex.common.TvApplication
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.ContentElement
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.DiffListItem
import com.talnemex.difflist.DiffListItem2
import keys.HasKey
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Sealed, so every `when` over it must list all eight subclasses; adding one means updating
 * setIndexPage.
 */
sealed class PageItem : DiffListItem, Serializable, Parcelable, ContentElement {

    abstract val info: PageItemInfo

    /**
     * Diff lists compare pages by this id, which always comes from info, so two pages with equal
     * info ids count as the same item.
     */
    override val id: String get() = info.id
    abstract val analyticId: String
    /**
     * A null screen becomes an empty screen name here; subclasses may override this context.
     */
    open val context: CardsContext get() = CardsContext.Screen(info.screen.orEmpty())

    abstract val analyticType: ResourceType

    /**
     * Returns a new instance of the same subclass with only info.indexPage changed, leaving the
     * receiver untouched.
     */
    fun setIndexPage(indexPage: Boolean): PageItem {
        with(info.copy(indexPage = indexPage)) {
            // Inside `with`, plain `this` is the copied info, so the labels tell apart the page
            // being copied (this@PageItem) from the new info (this@with).
            return when (this@PageItem) {
                is BuiltIn -> this@PageItem.copy(info = this@with)
                is Blocks -> this@PageItem.copy(info = this@with)
                is Epg -> this@PageItem.copy(info = this@with)
                is Navigation -> this@PageItem.copy(info = this@with)
                is Search -> this@PageItem.copy(info = this@with)
                is SingleCollection -> this@PageItem.copy(info = this@with)
                is Web -> this@PageItem.copy(info = this@with)
                is Products -> this@PageItem.copy(info = this@with)
            }
        }
    }

    /**
     * Unlike the other subclasses, analyticId is stored: fromDto passes the slug or id, tabs pass
     * their type, and createBuiltInPage passes an empty string.
     */
    @Parcelize
    data class BuiltIn(
        override val info: PageItemInfo,
        val type: Type,
        override val analyticId: String,
    ) : PageItem() {
        override val analyticType: ResourceType get() = ResourceType.BUILT_IN

        @Parcelize
        enum class Type(override val key: String) : HasKey, Serializable, Parcelable {
            PRODUCTS("subscribe"),
            DOWNLOADS("downloads"),
            WATCH_LATER("watch_later"),
            FAVORITES("favorites"),
            PURCHASES("purchases"),
            INFO("info"),
            OTHER("other");
        }
    }

    /**
     * The expandable card block is kept apart from the ordinary blocks so it can be shown on its
     * own.
     */
    @Parcelize
    data class Blocks(
        override val info: PageItemInfo,
        val blocks: List<PageBlockItem> = emptyList(),
        val expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock? = null,
        val subpages: List<PageItem> = emptyList(),
    ) : PageItem() {
        /**
         * Derived from info on each read, so it follows any info copy made by setIndexPage or
         * toBlocks.
         */
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.BLOCKS
    }

    @Parcelize
    data class Products(
        override val info: PageItemInfo,
    ) : PageItem() {
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.PRODUCTS
    }

    @Parcelize
    data class Epg(
        override val info: PageItemInfo,
    ) : PageItem() {
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.EPG
    }

    /**
     * Subpages are required here; fromDto only builds this when there is at least one, or for a
     * personal page from its tabs.
     */
    @Parcelize
    data class Navigation(
        override val info: PageItemInfo,
        val subpages: List<PageItem>,
        val blocks: List<PageBlockItem> = emptyList(),
        val expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock? = null,
    ) : PageItem() {
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.NAVIGATION

        /**
         * Turns the navigation page into a plain block page under a new name, dropping subpages
         * and clearing indexPage so the result is never an index page.
         */
        fun toBlocks(name: String) = Blocks(
            info = info.copy(name = name, indexPage = false),
            blocks = blocks,
            expandedCardsBlock = expandedCardsBlock,
        )
    }

    @Parcelize
    data class Search(
        override val info: PageItemInfo,
        val expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock? = null,
    ) : PageItem() {
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.SEARCH
    }

    /**
     * The collection is required; banner blocks are optional and hold the first matching block of
     * each kind.
     */
    @Parcelize
    data class SingleCollection(
        override val info: PageItemInfo,
        val bigBannersBlock: PageBlockType.BigBanners?,
        val middleBannersBlock: PageBlockType.MiddleBanners?,
        val collection: CardCollection,
    ) : PageItem() {
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.COLLECTION
    }

    @Parcelize
    data class Web(
        override val info: PageItemInfo,
        val url: String,
        val useExternalBrowser: Boolean,
    ) : PageItem() {
        override val analyticId: String get() = info.analyticId()
        override val analyticType: ResourceType get() = ResourceType.WEB
    }

    /**
     * Only TABS changes what fromDto builds; CARDS, an unknown key or a missing style all give a
     * Blocks page.
     */
    enum class NavigationStyle(override val key: String) : HasKey, Serializable {
        TABS("tabs"),
        CARDS("cards")
    }

    /**
     * Shared metadata for every subclass; fromDto sets screen to the slug, while fromTabDto builds
     * a screen name of its own.
     */
    @Parcelize
    data class PageItemInfo(
        override val id: String,
        override val slug: String,
        val name: String,
        val contentTypes: Set<ContentType> = emptySet(),
        val catalogPreview: Image? = null,
        val icon: Image? = null,
        val iconFilled: Image? = null,
        val iconUrl: String? = null,
        val predefinedImageRes: Int? = null,
        val screen: String? = null,
        val indexPage: Boolean = false,
        val resourceTypes: List<String>? = null,
    ) : DiffListItem2, Serializable, Parcelable

    /**
     * Contains logic to determine [PageItem] type and create the corresponding class instance
     */
    companion object {

        /**
         * Looked up by uid first, then by page type without its "_page" suffix, e.g. type
         * "movies_page" becomes "movies" and gives ic_movies.
         */
        private val predefinedImagesByUid = mapOf(
            "main" to DrawableRes.ic_main,
            "epg" to DrawableRes.ic_epg,
            "tv" to DrawableRes.ic_tv,
            "radio" to DrawableRes.ic_radio,
            "movies" to DrawableRes.ic_movies,
            "series" to DrawableRes.ic_series,
            "search" to DrawableRes.ic_search,
            "personal" to DrawableRes.ic_personal,
            "subscription" to DrawableRes.ic_subscription,
        )

        /**
         * Returns null for a missing or unknown type, an unresolved built-in slug, a personal page
         * without tabs, or a single-collection page without a card collection block.
         */
        fun fromDto(dto: PageDto, isSubpage: Boolean): PageItem? {
            val info = with(dto) {
                // Info is built before the type is checked, so it is shared by whichever subclass
                // is chosen.
                PageItemInfo(
                    id = id,
                    slug = slug,
                    name = name.orEmpty(),
                    catalogPreview = Image.catalogPreview(images),
                    icon = Image.icon(images),
                    iconFilled = Image.iconFilled(images),
                    predefinedImageRes = uid?.let { predefinedImagesByUid[it] }
                        ?: type?.removeSuffix("_page")?.let { predefinedImagesByUid[it] },
                    screen = slug,
                    indexPage = !isSubpage && indexPage == true,
                    resourceTypes = resourceTypes,
                )
            }

            // A page with no type cannot be placed in any subclass, so it is skipped.
            val dtoType = dto.type ?: return null
            // Page kinds are matched by exact type string; personal pages become a Navigation of
            // their tabs with a downloads page appended.
            return when (dtoType) {
                "built_in_page" -> {
                    // Strips a trailing "2" when the rest is a known key, so "downloads2" resolves
                    // like "downloads".
                    val builtInSlug = dto.slug.fromV2BuiltIn()
                    // The `return null` inside the type expression exits fromDto entirely, so a
                    // null slug, an unknown key or "other" yields no page at all.
                    BuiltIn(
                        info = info,
                        type = builtInSlug
                            ?.let { slugValue -> BuiltIn.Type.values().find { it.key == slugValue } }
                            ?.takeUnless { it == BuiltIn.Type.OTHER } ?: return null,
                        analyticId = dto.slug.takeIf { it.isNotBlank() } ?: dto.id,
                    )
                }

                "competition_page", "content_page" -> {
                    // Blocks come back in DTO order; only the first block is checked for the
                    // expandable kind.
                    val blocks = PageBlockItem.blocksFromPageDto(dto)
                    val expandedBlock =
                        blocks.firstOrNull()?.type as? PageBlockType.ExpandableCardCollectionBlock
                    // Every expandable block is removed here, so one that is not first is neither
                    // kept as expandedCardsBlock nor listed among the blocks.
                    val blockItems = blocks.filter { it.type !is PageBlockType.ExpandableCardCollectionBlock }
                    // Subpages that fail conversion are dropped silently rather than failing the
                    // parent page.
                    val subpages = dto.subpages?.mapNotNull { fromDto(it, true) }.orEmpty()
                    val navigationStyle = dto.navigationStyle?.let { style ->
                        NavigationStyle.values().find { it.key == style }
                    }
                    // Tab navigation needs both the TABS style and at least one subpage; otherwise
                    // the subpages stay on a Blocks page.
                    if (navigationStyle == NavigationStyle.TABS && subpages.isNotEmpty()) {
                        Navigation(
                            info = info,
                            subpages = subpages,
                            blocks = blockItems,
                            expandedCardsBlock = expandedBlock,
                        )
                    } else {
                        Blocks(
                            info = info,
                            subpages = subpages,
                            blocks = blockItems,
                            expandedCardsBlock = expandedBlock,
                        )
                    }
                }

                "personal_page" -> dto.tabs?.let { tabs ->
                    Navigation(
                        info = info,
                        subpages = tabs.map { it.fromTabDto() } + createDownloadsPage(),
                    )
                }

                "subscribe_page" -> Products(
                    info = info,
                )

                "single_card_collection_page" -> {
                    // Each of the four searches takes the first block of its kind, so later
                    // duplicates are ignored.
                    val blocks = PageBlockItem.blocksFromPageDto(dto)
                    val bigBanners = blocks.asSequence()
                        .map { it.type }
                        .filterIsInstance<PageBlockType.BigBanners>().firstOrNull()
                    val middleBanners = blocks.asSequence()
                        .map { it.type }
                        .filterIsInstance<PageBlockType.MiddleBanners>().firstOrNull()
                    val filters = blocks.asSequence()
                        .map { it.type }
                        .filterIsInstance<PageBlockType.Filters>().firstOrNull()
                    val cardCollectionBlock = blocks.asSequence()
                        .map { it.type }
                        .filterIsInstance<PageBlockType.CardCollectionBlock>().firstOrNull()
                    // No card collection block gives null; if a filters block exists, the
                    // collection is copied with filters whose data URL is that block's id.
                    cardCollectionBlock?.let {
                        SingleCollection(
                            info = info,
                            bigBannersBlock = bigBanners,
                            middleBannersBlock = middleBanners,
                            collection =
                                if (filters == null) cardCollectionBlock.collection
                                else cardCollectionBlock.collection.copy(
                                    filters = CollectionFiltersItem(
                                        dataUrl = filters.id,
                                        filtersInfo = filters.filters
                                    )
                                )
                        )
                    }
                }

                "search_page" -> {
                    // As for content pages, only a first block of the expandable kind is used.
                    val expandedCardsBlock = PageBlockItem.blocksFromPageDto(dto).firstOrNull()?.type as?
                            PageBlockType.ExpandableCardCollectionBlock

                    // Only a null list is replaced; an empty list from the DTO is kept as it is.
                    val infoWithResourceTypes =
                        if (info.resourceTypes != null) info
                        else info.copy(resourceTypes = DEFAULT_SEARCH_RESOURCE_TYPES)

                    Search(
                        info = infoWithResourceTypes,
                        expandedCardsBlock = expandedCardsBlock
                    )
                }

                "epg_page" -> Epg(
                    info = info
                )

                "web_page" ->
                    Web(
                        info = info,
                        url = dto.url.orEmpty(),
                        useExternalBrowser = dto.openInExternalBrowser ?: false
                    )

                else -> null
            }
        }

        /**
         * Example: "watch_later2" gives "watch_later" and "search2" gives "search", but "abc2" is
         * not known, so the original "abc2" is returned; null stays null.
         */
        private fun String?.fromV2BuiltIn(): String? {
            val str = this?.removeSuffix("2")
            return str.takeIf {
                BuiltIn.Type.values().find { type -> type.key == it } != null || it in listOf(
                    "search",
                    "epg"
                )
            } ?: this
        }

        /**
         * Reads its name from the application's resources, so the application instance must exist;
         * the slug resolves to the DOWNLOADS type.
         */
        fun createDownloadsPage() = createBuiltInPage(
            id = "downloads",
            slug = "downloads",
            name = TvApplication.instance().resources.getString(StringRes.downloads)
        )

        /**
         * Unlike fromDto, an unknown slug gives OTHER instead of no page, and the analytic id is
         * empty.
         */
        fun createBuiltInPage(
            id: String,
            slug: String,
            name: String,
            iconId: Int? = null
        ) = BuiltIn(
            info = PageItemInfo(
                id = id,
                slug = slug,
                name = name,
                predefinedImageRes = iconId,
                screen = slug,
            ),
            type = BuiltIn.Type.values().find { it.key == slug } ?: BuiltIn.Type.OTHER,
            analyticId = ""
        )

        /**
         * A block page with no blocks, flagged as the index page.
         */
        fun createEmptyMainPage() = Blocks(
            info = PageItemInfo(
                id = "id_empty_page",
                slug = "slug_empty_page",
                name = TvApplication.instance().resources.getString(StringRes.main_page),
                indexPage = true,
            )
        )

        /**
         * Used only for search pages whose DTO gives no resource types.
         */
        private val DEFAULT_SEARCH_RESOURCE_TYPES =
            listOf("channels", "movies", "series", "program_events", "audio_shows")

        /**
         * Tab conversion never fails: an unknown tab type becomes OTHER and unknown resource keys
         * are dropped from contentTypes.
         */
        private fun TabDto.fromTabDto(): BuiltIn {
            // A single resource type is appended to the screen name, e.g. type "favorites" with
            // ["movies"] gives "favorites-movies"; zero or several add nothing.
            val screen = this.type + if (this.resource_types.size == 1) {
                "-${this.resource_types[0]}"
            } else ""
            return BuiltIn(
                info = PageItemInfo(
                    id = id,
                    slug = type,
                    name = title,
                    contentTypes = this.resource_types.mapNotNull { tabType ->
                        ContentType.values().find { it.key == tabType }
                    }.toSet(),
                    screen = screen,
                ),
                type = this.type?.let { slugValue -> BuiltIn.Type.values().find { it.key == slugValue } }
                    ?: BuiltIn.Type.OTHER,
                analyticId = this.type,
            )
        }

    }
}
