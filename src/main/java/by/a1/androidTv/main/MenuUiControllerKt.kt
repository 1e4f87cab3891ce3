/*
 * Supplies a MenuUiController to Compose through a composition local. The remember helper creates
 * a controller once and starts it on the selected id's index, or else the main item, or else 0. On
 * every recomposition it passes the current item list back through updateItems.
 */
package by.a1.androidTv.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem

/**
 * Reading this local without a provider throws immediately.
 */
val LocalMenuUiController = staticCompositionLocalOf<MenuUiController> {
    error("MenuUiController not provided")
}

@Composable
fun rememberMenuUiController(
    menuItems: List<PageMenuItem>,
    selectedId: String? = null,
    initialMode: MenuMode = MenuMode.EXPANDED,
    onItemClick: ((String, Boolean) -> Unit)? = null
): MenuUiController {
    // Falls back to the main item when the selected id is absent or not found
    val initialIndex = remember(menuItems) {
        selectedId?.let { id -> menuItems.indexOfFirst { it.id == id }.takeIf { it >= 0 } }
            ?: menuItems.indexOfFirst { it.isMain }.takeIf { it >= 0 }
            ?: 0
    }
    
    // Has no keys, so the controller and its onItemClick and initialMode come from the first
    // composition only.
    val controller = remember {
        MenuUiController(
            initialItems = menuItems,
            initialSelectedIndex = initialIndex,
            initialMode = initialMode,
            onItemClick = onItemClick
        )
    }
    
    // Runs on each recomposition. After the list first becomes non-empty, it only keeps the index
    // in range.
    controller.updateItems(menuItems, selectedId)
    
    return controller
}
