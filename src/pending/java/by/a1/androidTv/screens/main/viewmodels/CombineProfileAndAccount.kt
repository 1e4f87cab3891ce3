/*
 * Returns the profile and account unchanged as a pair, and records in isIptvAuth whether the
 * account has a non-blank IPTV login while IPTV is supported.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem
import kotlin.jvm.internal.Ref

private suspend fun NewMainAndroidTvViewModel.combineProfileAndAccount(
    isIptvAuth: Ref.BooleanRef,
    profileItem: ProfileItem?,
    accountItem: AccountItem?
): Pair<ProfileItem?, AccountItem?> {
    isIptvAuth.element =
        !accountItem?.iptvLogin.isNullOrBlank() && iptvSupportedFlow.value
    return Pair(profileItem, accountItem)
}
