/*
 * Builds the final menu page list from a MenuState by optionally appending the account page with
 * the current profile's avatar, then the system settings page, before publishing it and calling
 * decrementLoader.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.content.pages.dtos.MenuState

internal val MainAndroidTvViewModel.shortChannelsListFlow get() = shortChannelManager.shortChannelsListFlow

internal fun MainAndroidTvViewModel.applyMenuState(state: MenuState) {
    val userProfile = UserInfo.profile
    // A mutable copy, so extra pages can be appended without changing state.pages.
    val pages = state.pages.toMutableList()
    if (context.resources.getBoolean(R.bool.show_account_in_menu)) {
        accountPageInfo = accountPageInfo.copy(
            avatarUrl = userProfile?.avatar?.image?.toImage(),
            avatarIcon = userProfile?.avatar?.image?.toImage()
        )
        accountPage = accountPage.copy(accountPageInfo)
        pages.add(accountPage)
    }
    pages.add(settingsSystemPage)
    setPages(state.copy(pages = pages.toList()))
    decrementLoader()
}
