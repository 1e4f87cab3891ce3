package by.a1.androidTv.screens.main.data

import by.a1.common.content.images.Image
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.difflist.WithId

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
