/*
 * Builds the built-in account page entry for the main screen, with its avatar taken from the
 * current profile.
 */
package by.a1.smartphone.screens.main

import by.a1.common.api.UserInfo
import by.a1.common.content.pages.dtos.PageItem

/**
 * Evaluated once at initialization, so the avatar reflects the profile at that moment and is null
 * if no profile or image exists then.
 */
val accountPageInfo =
    PageItem.PageItemInfo(
        id = "account",
        assetId = "slug_account",
        type = "Account",
        avatar = UserInfo.profile?.avatar?.image?.toImage(),
    )

internal val accountPage = PageItem.BuiltIn(info = accountPageInfo, builtInType = PageItem.BuiltIn.Type.ACCOUNT, tilesSectionId = "id_account")
