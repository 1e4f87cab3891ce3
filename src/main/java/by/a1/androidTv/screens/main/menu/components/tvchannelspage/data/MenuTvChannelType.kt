/*
 * Three-constant enum; OTHER is the type TvPages takes when none is given.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

enum class MenuTvChannelType {
    CHANNEL,
    FAVORITES,
    OTHER
}
