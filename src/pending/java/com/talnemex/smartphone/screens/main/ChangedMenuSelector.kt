package com.talnemex.smartphone.screens.main

import com.talnemex.common.content.pages.dtos.MenuState

private class ChangedMenuSelector(private val activity: MainActivity) {
    // Passes the menu on when forced, or when it switches between two known profiles.
    suspend fun selectChangedMenu(menu: MenuState?, updated: Boolean): MenuState? {
        // A null menu yields null, and without a current profile id only updated menus pass.
        return if (menu != null && (updated || (activity.menuState?.profileId != menu.profileId
                    && activity.menuState?.profileId != null && menu.profileId != null))
        ) {
            menu
        } else null
    }
}
