package by.a1.common.cleanarchitecture.domain.model.page

import by.a1.common.features.difflist.WithId

/**
 * Generated equality compares every field including subpages, so same id with different subpages
 * is unequal.
 */
data class PageMenuItem(
    override val id: String,
    val slug: String,
    val name: String,
    val type: PageType,
    // icon is either an image url or a predefined image resource id
    val iconUrl: String? = null,
    val predefinedImageRes: Int? = null,
    val isAvatarIcon: Boolean = false,
    val route: String = "",
    val isMain: Boolean,
    val isTvPage: Boolean = false,
    val isSearchXPage: Boolean = false,
    val subpages: List<PageMenuItem> = emptyList()
) : WithId
