/*
 * Maps an exception from the page reload flow to a screen reaction.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.newscreens.splash.MainErrorState
import by.a1.common.api.errors.ApiError
import by.a1.common.api.errors.AuthSessionExpiredException
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.common.cleanarchitecture.network.result.Result
import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import java.net.HttpURLConnection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

private suspend fun NewMainAndroidTvViewModel.handleReloadPagesFailure(
    collector: FlowCollector<Pair<Pair<ProfileItem?, AccountItem?>, Result<List<PageMenuItem>>>>,
    cause: Throwable,
    isIptvAuth: Ref.BooleanRef
) {
    // The order matters. A session-expired exception only hides loading. An ApiError with HTTP 401
    // goes to authStateManager with the stored IPTV flag. Any other cause, including an ApiError
    // with another status, shows LoadingConfigsError.
    when {
        cause is AuthSessionExpiredException -> {
            hideLoading()
        }

        cause is ApiError && cause.status == HttpURLConnection.HTTP_UNAUTHORIZED -> {
            authStateManager.onUnauthorized(isIptvAuth = isIptvAuth.element)
        }

        else -> {
            // The copy keeps every other field of the screen state, so any splash state stays as
            // it was.
            updateMainScreenState {
                it.copy(errorScreenState = MainErrorState.LoadingConfigsError)
            }
        }
    }
}
