/*
 * Two-constant enum, PREPEND or APPEND, carrying no data or behaviour of its own.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

enum class Direction {
    PREPEND,
    APPEND
}
