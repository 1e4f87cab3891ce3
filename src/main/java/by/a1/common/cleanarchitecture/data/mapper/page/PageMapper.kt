/*
 * Converts nullable page responses into domain page items and lighter menu items, putting empty
 * strings, false and empty lists in place of missing fields. The page type comes from matching the
 * response's object type against the PageType values. Icon and preview URLs are chosen by the
 * image resolver from fixed lists of image types. Blocks go through the block mapper, and subpages
 * pass through the same conversion again, so the result mirrors the response tree.
 */
package by.a1.common.cleanarchitecture.data.mapper.page

import by.a1.common.cleanarchitecture.data.model.page.PageItemResponse
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.domain.model.page.PageType
import by.a1.common.cleanarchitecture.domain.usecase.image.ImageUrlResolver
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import by.a1.common.content.ContentType
import toothpick.InjectConstructor

/**
 * Toothpick injects both collaborators: the block mapper turns each block response into a block,
 * and the resolver picks image URLs.
 */
@InjectConstructor
class PageMapper(
    private val blockItemMapper: BlockItemMapper,
    private val imageUrlResolver: ImageUrlResolver
) : MapperWithNull<PageItem, PageItemResponse> {

    /**
     * A null response still gives a PageItem filled with defaults, never null.
     */
    override fun map(response: PageItemResponse?): PageItem = response.toPageItem()

    /**
     * A missing or unmatched object type falls back to UNKNOWN_PAGE. Icons are looked up among
     * four icon types, and the catalog preview among the preview and wide types. A resource key
     * counts only if it matches a ContentType that is not UNKNOWN.
     */
    fun PageItemResponse?.toPageItem(): PageItem {
        return PageItem(
            id = this?.id ?: "",
            name = this?.name ?: "",
            slug = this?.slug ?: "",
            type = PageType.values().firstOrNull { it.value == this?.objectType.orEmpty() } ?: PageType.UNKNOWN_PAGE,
            iconUrl = imageUrlResolver.resolveFromTypes(
                this?.images,
                arrayOf(ImageType.ICON_OUTLINED,
                ImageType.ICON,
                ImageType.ICON_ANDROID,
                ImageType.ICON_FILLED)
            ),
            catalogPreviewUrl = imageUrlResolver.resolveFromTypes(
                this?.images,
                arrayOf(ImageType.CATALOG_PREVIEW,
                ImageType.CATALOG_WIDE)
            ),
            indexPage = this?.indexPage ?: false,
            // Unrecognised and UNKNOWN content types are skipped
            resourceTypes = this?.resourceTypes?.mapNotNull { key ->
                ContentType.values().firstOrNull { it.key == key }.takeIf { it != ContentType.UNKNOWN }
            } ?: emptyList(),
            blocks = this?.blocks?.map { blockResponse ->
                blockItemMapper.map(blockResponse)
            } ?: emptyList(),
            subpages = this?.subpages?.map { it.toPageItem() } ?: emptyList(),
        )
    }

    /**
     * Menu variant: it drops blocks, resource types and the preview image, renames indexPage to
     * isMain, and looks up the icon among only the outlined and filled types.
     */
    fun PageItemResponse?.toPageMenuItem(): PageMenuItem {
        return PageMenuItem(
            id = this?.id ?: "",
            slug = this?.slug ?: "",
            name = this?.name ?: "",
            type = PageType.values().firstOrNull { it.value == this?.objectType.orEmpty() } ?: PageType.UNKNOWN_PAGE,
            iconUrl = imageUrlResolver.resolveFromTypes(this?.images, arrayOf(ImageType.ICON_OUTLINED, ImageType.ICON_FILLED)),
            isMain = this?.indexPage ?: false,
            subpages = this?.subpages?.map { it.toPageMenuItem() } ?: emptyList(),
        )
    }
}
