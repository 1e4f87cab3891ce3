/*
 * Infix shorthand: flag withAccount account builds Pair(flag, account), and the account may be
 * null.
 */
package by.a1.androidTv.newscreens.newblocks.viewmodel

import by.a1.common.users.profiles.items.AccountItem

internal infix fun Boolean.withAccount(account: AccountItem?) = this to account
