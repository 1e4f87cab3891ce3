package com.talnemex.v3.items

import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ApiDefinedPagesCache
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.v3.interactors.profile.ObserveProfilesListInteractor
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Written from its caller (v3 MainMenuPresenter), which existed nowhere: the main menu's rows.
 * The API-defined pages come first and the built-in pages second, the account and purchases pages
 * behind the security PIN; in profile selection mode the account's profiles take the pages' place.
 */
class ObserveMainMenuStateInteractor : ObservableInteractor<MainMenu.State, NoParams> {
    private val profileSelectionMode = BehaviorSubject.create(false)

    fun toggleModeProfileSelection() = profileSelectionMode.onNext(!profileSelectionMode.value)

    fun switchModeProfileSelectionOff() = profileSelectionMode.onNext(false)

    override fun interact(params: NoParams): Observable<MainMenu.State> =
        Observable.combineLatest(
            ProfileCache.observeCurrentProfile(),
            OfflineModeManager.observeOffline(),
            profileSelectionMode.distinctUntilChanged()
        ) { profile, offline, profilesShown -> Triple(profile, offline, profilesShown) }
            .switchMap { (profile, offline, profilesShown) ->
                val header = MenuHeader(
                    profile,
                    TokenAuthenticator.userAuthEnabled(),
                    TokenAuthenticator.isUserAuthorized,
                    profilesShown,
                    offline
                )
                if (profilesShown) {
                    ObserveProfilesListInteractor().interact(NoParams()).map { profiles ->
                        MainMenu.State(header, profiles.map { MainMenu.Item.Profile(it) }, emptyList())
                    }
                } else {
                    ApiDefinedPagesCache.get().toObservable().map { pages ->
                        val (builtIn, primary) = pages.partition { it is PageItem.BuiltIn }
                        MainMenu.State(header, primary.map { MainMenu.Item.Page(it, false) }, builtIn.map {
                            MainMenu.Item.Page(it, (it as PageItem.BuiltIn).type in securePages)
                        })
                    }
                }
            }

    private companion object {
        val securePages = setOf(PageItem.BuiltIn.Type.ACCOUNT, PageItem.BuiltIn.Type.PURCHASES)
    }
}
