/*
 * A composable function object that renders the entertainment navigation host from values fixed at
 * construction. On each composition it reads the menu state to tell the host whether the menu is
 * hidden. It keeps the page selection state at the largest selection reported so far, and forwards
 * item clicks to the view model without the clicked item.
 */
package by.a1.androidTv.screens.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import by.a1.androidTv.main.MenuMode
import by.a1.androidTv.screens.main.navigation.ui.EntertainmentNavHost
import by.a1.androidTv.screens.main.viewmodels.NewMainAndroidTvViewModel

/**
 * Содержимое навигационного хоста развлекательного раздела.
 */
class NavHostContent(
    private val padding: Float,
    private val startRoute: String,
    private val startRouteIndex: Int,
    private val currentRoute: String,
    private val navController: NavHostController,
    private val pageSelectionState: MutableIntState,
    private val viewModel: NewMainAndroidTvViewModel,
    private val menuState: State<MenuState>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading the state here makes this content recompose when the menu mode changes.
        val isMenuHidden = menuState.value.mode == MenuMode.HIDDEN

        // Page selection only grows: reports of 3 and then 1 leave the state at 3.
        EntertainmentNavHost(
            padding = padding,
            startRoute = startRoute,
            startRouteIndex = startRouteIndex,
            currentRoute = currentRoute,
            navController = navController,
            isMenuHidden = isMenuHidden,
            onPageSelectionUpdate = { selection ->
                pageSelectionState.intValue = maxOf(pageSelectionState.intValue, selection)
            },
            onItemClick = { _ ->
                viewModel.onItemClicked()
            },
        )
    }
}
