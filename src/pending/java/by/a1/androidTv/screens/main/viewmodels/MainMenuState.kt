/*
 * An immutable snapshot of the main menu screen. Its defaults describe the initial state: splash
 * visible and no pages loaded.
 */
package by.a1.androidTv.screens.main.viewmodels

import by.a1.androidTv.screens.main.data.Pages
import by.a1.common.content.pages.dtos.PageItem

data class MainMenuState(
    val menuPages: List<Pages> = emptyList(),
    val mainPage: PageItem? = null,
    val isVisibleSplash: Boolean = true,
    val menuSubPagesList: List<Pages> = emptyList(),
    val tvPage: PageItem.Blocks? = null,
)
