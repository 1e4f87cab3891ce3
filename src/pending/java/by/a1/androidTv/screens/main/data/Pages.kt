package by.a1.androidTv.screens.main.data

import by.a1.common.content.images.Image
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.difflist.WithId
import by.a1.androidTv.screens.main.navigation.toRoute
import by.a1.common.content.pages.dtos.subpages

/**
 * Page domain model.
 * [isMain] - indicate that page is main.
 * [route] - route to the page.
 * [isAvatarIcon] - indicate that page icon should be avatar.
 * [icon] - common icon of page.
 * [iconFilled] - icon of page in selected state.
 * [pages] - children pages of page.
 * [arrowIsVisible] - indicate if arrow should be visible in page card.
 * [isFocused] - indicate if item is focused.
 * [isTvPage] - indicate if item is linked with TV page.
 * [slug] - slug of page.
 */
data class Pages(
    override val id: String,
    val title: String,
    val isMain: Boolean,
    val route: String,
    val isAvatarIcon: Boolean = false,
    val icon: Image?,
    val iconFilled: Image?,
    val predefinedImageRes: Int? = null,
    val type: PageItem.BuiltIn.Type? = null,
    val pages: List<Pages>,
    var arrowIsVisible: Boolean,
    var isFocused: Boolean,
    var isTvPage: Boolean,
    var slug: String,
) : WithId

/**
 * Maps each page to one Pages in the same order. An empty list gives an empty list. Subpages are
 * mapped recursively without focusedItemId, so nested entries always have isFocused false.
 */
fun List<PageItem>.toPageList(focusedItemId: String? = null): List<Pages> =
    map { page ->
        val isFocused   = (focusedItemId == page.info.id)
        // This is a case-sensitive substring match, so "tv-x" anywhere in the slug sets the flag.
        val isEkran     = page.info.slug.contains("tv-x")

        // Blocks always has subpages. For the other kinds, null subpages become an empty list with
        // hasSubpages false. Only BuiltIn passes type. The fallback branch ignores info and forces
        // isAvatar false and iconRes null.
        when (page) {
            is PageItem.Blocks -> Pages(
                id             = page.info.id,
                name           = page.info.name,
                index          = page.info.indexPage,
                route          = page.toRoute(),
                isAvatar       = page.info.isAvatarIcon,
                icon           = page.info.icon,
                iconFill       = page.info.iconFilled,
                iconRes        = page.info.predefinedImageRes,
                subpages       = page.subpages.toPageList(),
                hasSubpages    = page.subpages.isNotEmpty(),
                isFocused      = isFocused,
                isEkran        = isEkran,
                pageSlug       = page.info.slug
            )
            is PageItem.BuiltIn -> Pages(
                id             = page.info.id,
                name           = page.info.name,
                index          = page.info.indexPage,
                route          = page.toRoute(),
                isAvatar       = page.info.isAvatarIcon,
                icon           = page.info.icon,
                iconFill       = page.info.iconFilled,
                iconRes        = page.info.predefinedImageRes,
                type           = page.type,
                subpages       = page.subpages?.toPageList() ?: emptyList(),
                hasSubpages    = page.subpages?.isNotEmpty() == true,
                isFocused      = isFocused,
                isEkran        = isEkran,
                pageSlug       = page.info.slug
            )
            else -> Pages(
                id             = page.info.id,
                name           = page.info.name,
                index          = page.info.indexPage,
                route          = page.toRoute(),
                isAvatar       = false,
                icon           = page.info.icon,
                iconFill       = page.info.iconFilled,
                iconRes        = null,
                subpages       = page.subpages?.toPageList() ?: emptyList(),
                hasSubpages    = page.subpages?.isNotEmpty() == true,
                isFocused      = isFocused,
                isEkran        = isEkran,
                pageSlug       = page.info.slug
            )
        }
    }
