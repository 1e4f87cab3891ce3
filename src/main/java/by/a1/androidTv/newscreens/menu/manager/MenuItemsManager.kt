/*
 * Holds a list of menu items in a state flow that setItems replaces as a whole.
 */
package by.a1.androidTv.newscreens.menu.manager

import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import toothpick.InjectConstructor

@InjectConstructor
class MenuItemsManager {
    private val items = createStateFlow(emptyList<Any>())
    fun setItems(items: List<Any>) {
        this.items.value = items
    }
}
