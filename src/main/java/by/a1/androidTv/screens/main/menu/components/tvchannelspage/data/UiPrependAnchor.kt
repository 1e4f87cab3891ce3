/*
 * Holds an item id, pixel offset and old index; equality compares all three.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

data class UiPrependAnchor(
    val itemId: String,
    val offsetPx: Int,
    val oldIndex: Int,
)
