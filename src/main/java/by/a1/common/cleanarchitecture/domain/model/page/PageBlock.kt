/*
 * Models each block that a page can be built from as a sealed set of Parcelable classes, each
 * carrying only the fields that identify and configure that block. Every subclass passes its type,
 * slug and key to the base constructor; the key is usually the type's tagSuffix joined by "_" to
 * the block's own id. Since the base fields are derived from the subclass's constructor values,
 * the hand-written equals, hashCode and toString cover only those constructor values.
 * toCardsContext maps a block to a CardsContext: a Screen built from tagSuffix by default, a
 * CollectionId for collection-backed blocks, or a Screen with a suffix from buildSuffix for blocks
 * that hold a list of content types.
 */
package by.a1.common.cleanarchitecture.domain.model.page

import android.os.Parcelable
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.person.PersonCardsType
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutSettings
import kotlinx.parcelize.Parcelize

/**
 * type, slug and key are fixed when a subclass is constructed and never change afterwards; title
 * is open with a null default, so only the subclasses that override it (the collection blocks,
 * CurrentProgramLine, Recommendations, ContinueWatching, Favorites) return a non-null title.
 */
sealed class PageBlock constructor(
    val type: PageBlockType,
    val slug: String,
    val key: String,
    open val title: String? = null,
) : Parcelable {

    /**
     * Every Page gets the same slug, so only key and id tell two pages apart; for id "42" the key
     * is COLLECTIONS_PAGE_BLOCK.tagSuffix followed by "_42".
     */
    @Parcelize
    class Page(
        val id: String,
    ) : PageBlock(
        type = PageBlockType.COLLECTIONS_PAGE_BLOCK,
        slug = PageBlockType.COLLECTIONS_PAGE_BLOCK.tagSuffix,
        key = PageBlockType.COLLECTIONS_PAGE_BLOCK.tagSuffix + "_$id",
    ) {
        /**
         * Comparing id alone is enough, because the inherited type, slug and key are computed from
         * id and constants; this keeps equals in line with a hashCode that hashes only id.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Page) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "Page(id=$id)"
        }
    }

    /**
     * slug comes from the collection item rather than from the block type, and title falls back to
     * the item's name when no title is passed; the key uses the block id, not the collection
     * item's id.
     */
    @Parcelize
    class CardCollectionBlock(
        val id: String,
        val collectionItem: BlockCardCollectionItem,
        override val title: String = collectionItem.name,
    ) : PageBlock(
        type = PageBlockType.CARD_COLLECTION_BLOCK,
        slug = collectionItem.slug,
        key = PageBlockType.CARD_COLLECTION_BLOCK.tagSuffix + "_$id",
    ) {

        /**
         * Points the cards context at the collection item's id, so two blocks with different block
         * ids but the same item resolve to the same collection.
         */
        override fun toCardsContext(): CardsContext.CollectionId =
            CardsContext.CollectionId(collectionItem.id)

        /**
         * title is compared separately because it can differ from collectionItem.name when passed
         * explicitly; the collectionItem check relies on BlockCardCollectionItem's own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CardCollectionBlock) return false

            if (id != other.id) return false
            if (collectionItem != other.collectionItem) return false
            if (title != other.title) return false

            return true
        }

        /**
         * Combines the same three fields that equals compares, in the same order, with the usual
         * 31 multiplier, so equal blocks always hash equally.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + collectionItem.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "CardCollectionBlock(id=$id, collectionItem=$collectionItem, title=$title)"
        }
    }

    /**
     * The key is built from productId alone, so two ProductBlocks with the same productId but
     * different layoutSettings or contentType share a key while still being unequal.
     */
    @Parcelize
    class ProductBlock(
        val productId: String,
        val layoutSettings: CardLayoutSettingsItem,
        val contentType: ContentType,
    ) : PageBlock(
        type = PageBlockType.PRODUCT_ITEMS_BLOCK,
        slug = PageBlockType.PRODUCT_ITEMS_BLOCK.tagSuffix,
        key = PageBlockType.PRODUCT_ITEMS_BLOCK.tagSuffix + "_$productId",
    ) {

        /**
         * Only the content type's key is lowercased, not tagSuffix; a contentType whose key is
         * "Abc" yields PRODUCT_ITEMS_BLOCK.tagSuffix followed by "-abc".
         */
        override fun toCardsContext(): CardsContext.Screen =
            CardsContext.Screen(type.tagSuffix + "-${contentType.key.lowercase()}")

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProductBlock) return false

            if (productId != other.productId) return false
            if (layoutSettings != other.layoutSettings) return false
            if (contentType != other.contentType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = productId.hashCode()
            result = 31 * result + layoutSettings.hashCode()
            result = 31 * result + contentType.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProductBlock(productId=$productId, layoutSettings=$layoutSettings, contentType=$contentType)"
        }
    }

    /**
     * Unlike ProductBlock, layoutSettings here is a CardLayoutSettings rather than a
     * CardLayoutSettingsItem; the key is built from personId only.
     */
    @Parcelize
    class PersonBlock(
        val personId: String,
        val personCardsType: PersonCardsType,
        val layoutSettings: CardLayoutSettings,
    ) : PageBlock(
        type = PageBlockType.PERSON_BLOCK,
        slug = PageBlockType.PERSON_BLOCK.tagSuffix,
        key = PageBlockType.PERSON_BLOCK.tagSuffix + "_$personId",
    ) {

        /**
         * The screen name is personCardsType.key on its own, without the block's tagSuffix, so it
         * does not depend on personId.
         */
        override fun toCardsContext(): CardsContext.Screen =
            CardsContext.Screen(personCardsType.key)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PersonBlock) return false

            if (personId != other.personId) return false
            if (personCardsType != other.personCardsType) return false
            if (layoutSettings != other.layoutSettings) return false

            return true
        }

        override fun hashCode(): Int {
            var result = personId.hashCode()
            result = 31 * result + personCardsType.hashCode()
            result = 31 * result + layoutSettings.hashCode()
            return result
        }

        override fun toString(): String {
            return "PersonBlock(personId=$personId, personCardsType=$personCardsType, layoutSettings=$layoutSettings)"
        }
    }

    /**
     * Same shape as CardCollectionBlock but with its own block type, so the same id gives a
     * different key; each class's equals rejects the other class even when all fields match.
     */
    @Parcelize
    class ExpandableCardCollectionBlock(
        val id: String,
        val collection: BlockCardCollectionItem,
        override val title: String = collection.name,
    ) : PageBlock(
        type = PageBlockType.EXPANDABLE_CARD_COLLECTION_BLOCK,
        slug = collection.slug,
        key = PageBlockType.EXPANDABLE_CARD_COLLECTION_BLOCK.tagSuffix + "_$id",
    ) {

        override fun toCardsContext(): CardsContext.CollectionId =
            CardsContext.CollectionId(collection.id)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExpandableCardCollectionBlock) return false

            if (id != other.id) return false
            if (collection != other.collection) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + collection.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "ExpandableCardCollectionBlock(id=$id, collection=$collection, title=$title)"
        }
    }

    /**
     * slug is the channel slug itself and title is required here, so the key is unique per channel
     * rather than per generated id.
     */
    @Parcelize
    class CurrentProgramLine(
        val channelSlug: String,
        override val title: String,
    ) : PageBlock(
        type = PageBlockType.CURRENT_PROGRAM_LINE_BLOCK,
        slug = channelSlug,
        key = PageBlockType.CURRENT_PROGRAM_LINE_BLOCK.tagSuffix + "_$channelSlug",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentProgramLine) return false

            if (channelSlug != other.channelSlug) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = channelSlug.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "CurrentProgramLine(channelSlug=$channelSlug, title=$title)"
        }
    }

    /**
     * Its block type is MATCHES_CALENDAR_BLOCK, and the id only feeds the key and equality; the
     * cards context is the default one built from tagSuffix.
     */
    @Parcelize
    class CompetitionEventsCalendar(
        val id: String,
    ) : PageBlock(
        type = PageBlockType.MATCHES_CALENDAR_BLOCK,
        slug = PageBlockType.MATCHES_CALENDAR_BLOCK.tagSuffix,
        key = PageBlockType.MATCHES_CALENDAR_BLOCK.tagSuffix + "_$id",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CompetitionEventsCalendar) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "CompetitionEventsCalendar(id=$id)"
        }
    }

    /**
     * Identified by id alone; all instances share one slug and the default cards context.
     */
    @Parcelize
    class MatchesList(
        val id: String,
    ) : PageBlock(
        type = PageBlockType.MATCHES_LIST_BLOCK,
        slug = PageBlockType.MATCHES_LIST_BLOCK.tagSuffix,
        key = PageBlockType.MATCHES_LIST_BLOCK.tagSuffix + "_$id",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MatchesList) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "MatchesList(id=$id)"
        }
    }

    /**
     * stageId is optional and takes part in equality but not in the key, so tables of the same id
     * with different stages share a key.
     */
    @Parcelize
    class TournamentTables(
        val id: String,
        val stageId: String? = null,
    ) : PageBlock(
        type = PageBlockType.TOURNAMENT_TABLES_BLOCK,
        slug = PageBlockType.TOURNAMENT_TABLES_BLOCK.tagSuffix,
        key = PageBlockType.TOURNAMENT_TABLES_BLOCK.tagSuffix + "_$id",
    ) {

        /**
         * Uses the block's own id as the collection id, unlike the collection blocks, which use
         * their item's id.
         */
        override fun toCardsContext(): CardsContext.CollectionId =
            CardsContext.CollectionId(id)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TournamentTables) return false

            if (id != other.id) return false
            if (stageId != other.stageId) return false

            return true
        }

        /**
         * A null stageId contributes 0, matching equals, which treats two null stageIds as equal.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + (stageId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TournamentTables(id=$id, stageId=$stageId)"
        }
    }

    /**
     * context is nullable and plays no part in the key or the cards context; it only affects
     * equality, hashing and toString.
     */
    @Parcelize
    class Recommendations(
        val id: String,
        override val title: String,
        val contentTypes: List<ContentType>,
        val context: String?,
    ) : PageBlock(
        type = PageBlockType.RECOMMENDATIONS_BLOCK,
        slug = PageBlockType.RECOMMENDATIONS_BLOCK.tagSuffix,
        key = PageBlockType.RECOMMENDATIONS_BLOCK.tagSuffix + "_$id",
    ) {

        /**
         * With exactly one content type T the screen is tagSuffix followed by "-t" in lower case;
         * with zero or several it is the bare tagSuffix. The suffix uses the element's string
         * form, not its key property as ProductBlock does.
         */
        override fun toCardsContext(): CardsContext.Screen =
            CardsContext.Screen(type.tagSuffix + contentTypes.buildSuffix())

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Recommendations) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (contentTypes != other.contentTypes) return false
            if (context != other.context) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + contentTypes.hashCode()
            result = 31 * result + (context?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Recommendations(id=$id, title=$title, contentTypes=$contentTypes, context=$context)"
        }
    }

    /**
     * Same fields as Favorites except for the block type, so the two produce different keys and
     * screen names for the same id.
     */
    @Parcelize
    class ContinueWatching(
        val id: String,
        override val title: String,
        val contentTypes: List<ContentType>,
    ) : PageBlock(
        type = PageBlockType.CONTINUE_WATCHING_BLOCK,
        slug = PageBlockType.CONTINUE_WATCHING_BLOCK.tagSuffix,
        key = PageBlockType.CONTINUE_WATCHING_BLOCK.tagSuffix + "_$id",
    ) {

        /**
         * Same rule as in Recommendations: a one-element contentTypes adds a lowercased "-<type>"
         * suffix, any other size adds nothing.
         */
        override fun toCardsContext(): CardsContext.Screen =
            CardsContext.Screen(type.tagSuffix + contentTypes.buildSuffix())

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContinueWatching) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (contentTypes != other.contentTypes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + contentTypes.hashCode()
            return result
        }

        override fun toString(): String {
            return "ContinueWatching(id=$id, title=$title, contentTypes=$contentTypes)"
        }
    }

    /**
     * Keyed by id under FAVORITES_BLOCK; title and contentTypes only affect equality and the cards
     * context.
     */
    @Parcelize
    class Favorites(
        val id: String,
        override val title: String,
        val contentTypes: List<ContentType>,
    ) : PageBlock(
        type = PageBlockType.FAVORITES_BLOCK,
        slug = PageBlockType.FAVORITES_BLOCK.tagSuffix,
        key = PageBlockType.FAVORITES_BLOCK.tagSuffix + "_$id",
    ) {

        /**
         * An empty contentTypes list makes this the plain FAVORITES_BLOCK tagSuffix, the same as
         * the base default.
         */
        override fun toCardsContext(): CardsContext.Screen =
            CardsContext.Screen(type.tagSuffix + contentTypes.buildSuffix())

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Favorites) return false

            if (id != other.id) return false
            if (title != other.title) return false
            if (contentTypes != other.contentTypes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + contentTypes.hashCode()
            return result
        }

        override fun toString(): String {
            return "Favorites(id=$id, title=$title, contentTypes=$contentTypes)"
        }
    }

    /**
     * Keyed by the id of the page it belongs to, so there is at most one distinct key per page.
     */
    @Parcelize
    class Banners(
        val pageId: String,
    ) : PageBlock(
        type = PageBlockType.BANNERS_BLOCK,
        slug  = PageBlockType.BANNERS_BLOCK.tagSuffix,
        key  = PageBlockType.BANNERS_BLOCK.tagSuffix + "_$pageId",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Banners) return false

            if (pageId != other.pageId) return false

            return true
        }

        override fun hashCode(): Int {
            return pageId.hashCode()
        }

        override fun toString(): String {
            return "Banners(pageId=$pageId)"
        }
    }
    /**
     * Identified by its own id; equality, hash and key depend on nothing else.
     */
    @Parcelize
    class MiddleBanners(
        val id: String,
    ) : PageBlock(
        type = PageBlockType.MIDDLE_BANNERS_BLOCK,
        slug = PageBlockType.MIDDLE_BANNERS_BLOCK.tagSuffix,
        key = PageBlockType.MIDDLE_BANNERS_BLOCK.tagSuffix + "_$id",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MiddleBanners) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "MiddleBanners(id=$id)"
        }
    }

    /**
     * filters is typed only as Parcelable, so list equality depends on whatever equals the element
     * classes provide, and its order matters.
     */
    @Parcelize
    class Filters(
        val id: String,
        val filters: List<Parcelable>,
    ) : PageBlock(
        type = PageBlockType.FILTERS_BLOCK,
        slug = PageBlockType.FILTERS_BLOCK.tagSuffix,
        key = PageBlockType.FILTERS_BLOCK.tagSuffix + "_$id",
    ) {
        /**
         * Two Filters blocks are equal only when ids match and the filter lists hold equal
         * elements in the same order.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Filters) return false

            if (id != other.id) return false
            if (filters != other.filters) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + filters.hashCode()
            return result
        }

        override fun toString(): String {
            return "Filters(id=$id, filters=$filters)"
        }
    }

    /**
     * All fields except id are nullable and none of them enter the key, so blocks differing only
     * in image, deeplink or products share a key.
     */
    @Parcelize
    class CallToActionBanners(
        val id: String,
        val imageUrl: String?,
        val deeplink: String?,
        val ottProduct: BlockProduct?,
        val iptvProduct: BlockProduct?,
    ) : PageBlock(
        type = PageBlockType.CALL_TO_ACTION_BLOCK,
        slug = PageBlockType.CALL_TO_ACTION_BLOCK.tagSuffix,
        key = PageBlockType.CALL_TO_ACTION_BLOCK.tagSuffix + "_$id",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CallToActionBanners) return false

            if (id != other.id) return false
            if (imageUrl != other.imageUrl) return false
            if (deeplink != other.deeplink) return false
            if (ottProduct != other.ottProduct) return false
            if (iptvProduct != other.iptvProduct) return false

            return true
        }

        /**
         * Each null field contributes 0 before the 31 multiplication, matching equals, which
         * treats two nulls as equal.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (deeplink?.hashCode() ?: 0)
            result = 31 * result + (ottProduct?.hashCode() ?: 0)
            result = 31 * result + (iptvProduct?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CallToActionBanners(id=$id, imageUrl=$imageUrl, deeplink=$deeplink, ottProduct=$ottProduct, iptvProduct=$iptvProduct)"
        }
    }

    /**
     * Identified by id alone, with the default tagSuffix-based cards context.
     */
    @Parcelize
    class BigBanners(
        val id: String,
    ) : PageBlock(
        type = PageBlockType.BIG_BANNERS_BLOCK,
        slug = PageBlockType.BIG_BANNERS_BLOCK.tagSuffix,
        key = PageBlockType.BIG_BANNERS_BLOCK.tagSuffix + "_$id",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BigBanners) return false

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "BigBanners(id=$id)"
        }
    }

    /**
     * Serves as the catch-all type; including id in the key keeps several unknown blocks on one
     * page from sharing a key.
     */
    @Parcelize
    class Unknown(
        val id: String,
    ) : PageBlock(
        type = PageBlockType.UNKNOWN,
        slug = PageBlockType.UNKNOWN.tagSuffix,
        key = PageBlockType.UNKNOWN.tagSuffix + "_$id",
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Unknown) return false
            if (id != other.id) return false
            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun toString(): String {
            return "Unknown(id=$id)"
        }
    }

    /**
     * A singleton whose key is always the VOTE_BLOCK tagSuffix joined to the fixed text "voteId",
     * so every use of it has the same key; as an object it keeps identity equality.
     */
    @Parcelize
    object VoteOffer : PageBlock(
        type = PageBlockType.VOTE_BLOCK,
        slug = PageBlockType.VOTE_BLOCK.tagSuffix,
        key = PageBlockType.VOTE_BLOCK.tagSuffix + "_" + "voteId",
    )

    /**
     * Base mapping used by every block that does not override it, such as Page, the banner blocks,
     * Filters and Unknown: a Screen named by tagSuffix alone.
     */
    open fun toCardsContext(): CardsContext =
        CardsContext.Screen(type.tagSuffix)

    // "-<item>" in lower case when the list holds exactly one item, else empty
    fun List<Any?>.buildSuffix(): String {
        /**
         * Declared as a member extension, so it can be called only inside PageBlock and its
         * subclasses. For a single element X the chain gives "-X" and then "-x", a null element
         * gives "-null", and the lowercase call uses Kotlin's locale-independent rules. For any
         * other size takeIf returns null, the safe calls are skipped and orEmpty yields "".
         */
        return takeIf { it.size == 1 }
            ?.let { "-${it.first()}" }
            ?.lowercase()
            .orEmpty()
    }

}
