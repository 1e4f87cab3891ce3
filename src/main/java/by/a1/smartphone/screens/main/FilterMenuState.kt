/*
 * Returns null for a null menu state and the state itself when pass is true; otherwise it keeps
 * the state only when both profile ids are non-null and differ.
 */
package by.a1.smartphone.screens.main

import by.a1.common.content.pages.dtos.MenuState

internal fun MainActivity.filterMenuState(
    menuState: MenuState?,
    pass: Boolean
): MenuState? {
    return when {
        menuState == null -> null
        pass -> menuState
        currentMenuState?.profileId != menuState.profileId &&
            (currentMenuState?.profileId != null && menuState.profileId != null) ->
            menuState
        else -> null
    }
}
