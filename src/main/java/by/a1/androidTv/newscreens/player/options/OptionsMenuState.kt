/*
 * The options menu shows one of two states: the category list, or a titled list of choices with a
 * back action and the index to focus first.
 */
package by.a1.androidTv.newscreens.player.options

import androidx.compose.runtime.Immutable

sealed class OptionsMenuState {

    @Immutable
    data class Categories(
        val items: List<CategoryItem>
    ) : OptionsMenuState()

    @Immutable
    data class SelectionList(
        val title: String,
        val items: List<SelectionItem>,
        val onBack: () -> Unit,
        val initialFocusIndex: Int
    ) : OptionsMenuState()
}
