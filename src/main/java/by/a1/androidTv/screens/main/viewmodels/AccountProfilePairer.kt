/*
 * Returns the given account and profile as a Pair, account first, swapping the argument order.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.users.profiles.items.AccountItem
import by.a1.common.users.profiles.items.ProfileItem

class AccountProfilePairer {
    suspend operator fun invoke(
        profile: ProfileItem,
        account: AccountItem
    ): Pair<AccountItem, ProfileItem> = account to profile
}
