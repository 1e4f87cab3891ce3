/*
 * Applies one emission of the page reload flow, which pairs the profile and account data with the
 * page menu result.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.SplashScreenState
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlin.jvm.internal.Ref

private suspend fun NewMainAndroidTvViewModel.handleReloadPagesResult(
    pagesListAndAccountData: Pair<Pair<ProfileItem?, AccountItem?>, Result<List<PageMenuItem>>>,
    isIptvAuth: Ref.BooleanRef
) {
    val accountData = pagesListAndAccountData.first
    val list = pagesListAndAccountData.second

    val activeProfile = accountData.first
    val account = accountData.second

    // When the splash is enabled, it moves to ConfigureMainPage before the result is checked, so
    // this happens even when loading failed.
    if (isSplashEnabled) {
        updateMainScreenState {
            it.copy(
                splashScreenState = SplashScreenState.PreLoad.ConfigureMainPage
            )
        }
    }

    // On success, the menus and the TV group manager get the same page list, and then the splash
    // and loading are dismissed. On failure, handleConfigFailure receives the stored IPTV flag.
    when (list) {
        is Result.Success -> {
            updateMenuItems(list.data, activeProfile, account)

            tvGroupManager.setPages(list.data)

            skipSplashScreen()
            hideLoading()
        }

        is Result.Failure -> {
            handleConfigFailure(list, isIptvAuth.element)
        }
    }
}
