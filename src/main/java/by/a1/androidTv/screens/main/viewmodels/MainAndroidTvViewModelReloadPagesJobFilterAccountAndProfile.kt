package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

// Passes only pairs where account and profile are both present or both absent.
internal fun Flow<Pair<AccountItem?, ProfileItem?>>.filterAccountAndProfile() = filter { (accountItem, profileItem) ->
    accountItem != null && profileItem != null || accountItem == null && profileItem == null
}
