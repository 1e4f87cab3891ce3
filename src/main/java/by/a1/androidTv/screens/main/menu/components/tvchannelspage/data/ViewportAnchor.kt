/*
 * Holds an item id and pixel offset; equality compares both fields.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

data class ViewportAnchor(
    val itemId: String,
    val offsetPx: Int,
)
