/*
 * Defines the built-in account and settings menu pages as top-level values, with slugs and ids
 * made from each type's key. Java callers reach them through the class MainAndroidTvViewModelKt.
 */
@file:JvmName("MainAndroidTvViewModelKt")

package by.a1.androidTv.screens.main.viewmodels

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.content.pages.dtos.PageItem

import com.talnemex.libapplication.ApplicationBase

/**
 * Evaluated once, when the file's values initialize, so the title and avatar are read at that
 * moment. The avatar images stay null if UserInfo.profile is null then.
 */
var accountPageInfo = PageItem.PageItemInfo(
    type = PageItem.BuiltIn.Type.ACCOUNT.key,
    slug = "slug_" + PageItem.BuiltIn.Type.ACCOUNT.key,
    title = ApplicationBase.getInstance().getString(R.string.account),
    backgroundAsset = true,
    image = UserInfo.profile?.avatar?.image?.toImage(),
    imageFull = UserInfo.profile?.avatar?.image?.toImage(),
    icon = R.drawable.ic_profile,
)

/**
 * Captures the accountPageInfo object that exists at initialization, so assigning accountPageInfo
 * later leaves this page unchanged.
 */
var accountPage = PageItem.BuiltIn(
    info = accountPageInfo,
    type = PageItem.BuiltIn.Type.ACCOUNT,
    id = "id_" + PageItem.BuiltIn.Type.ACCOUNT.key,
)

private val settingsSystemPageInfo = PageItem.PageItemInfo(
    type = PageItem.BuiltIn.Type.SETTINGS.key,
    slug = "slug_" + PageItem.BuiltIn.Type.SETTINGS.key,
    title = ApplicationBase.getInstance().getString(R.string.settings_page),
    imageFull = null,
    icon = R.drawable.ic_settings_page,
)

val settingsSystemPage = PageItem.BuiltIn(
    info = settingsSystemPageInfo,
    type = PageItem.BuiltIn.Type.SETTINGS,
    id = "id_" + PageItem.BuiltIn.Type.SETTINGS.key,
)
