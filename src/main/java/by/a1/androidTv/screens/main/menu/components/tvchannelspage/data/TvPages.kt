/*
 * Page descriptor whose fields all have defaults, so TvPages() gives empty strings, a null item
 * and type OTHER.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

data class TvPages(
    val itemId: String = "",
    val itemName: String = "",
    val item: Any? = null,
    val type: MenuTvChannelType = MenuTvChannelType.OTHER,
    val slug: String = "",
)
