package by.a1.common.features.main

import by.a1.common.api.UserInfo
import by.a1.common.content.pages.dtos.PageItem

/**
 * Built once, so preview keeps the avatar present at that time, or null without a profile.
 */
val accountPageInfo = PageItem.PageItemInfo(
    id = "account",
    slug = "slug_account",
    title = "Account",
    preview = UserInfo.profile?.avatar?.image?.toImage(),
)

internal val accountPage = PageItem.BuiltIn(
    info = accountPageInfo,
    builtInType = PageItem.BuiltIn.Type.ACCOUNT,
    id = "id_account",
)
