package by.a1.common.utils

import android.content.Context
import android.view.View

/**
 * Ids of the menu pages' navigation destinations, one per menu position. A bottom-bar item and the
 * destination it opens share the id, so NavigationUI can match them.
 */
private val destIds = ArrayList<Int>()

/** Makes the ids before the navigation graph is built; later calls keep the ids already made. */
fun generateDestIds(context: Context) {
    synchronized(destIds) {
        while (destIds.size < MAX_MENU_PAGES) destIds += View.generateViewId()
    }
}

/** The destination id of the menu page at [index]. */
fun indexToDestId(index: Int): Int = synchronized(destIds) {
    while (destIds.size <= index) destIds += View.generateViewId()
    destIds[index]
}

@JvmName("indexToDestIdOf")
fun Int.indexToDestId(): Int = indexToDestId(this)

/** The bottom-bar item id of the menu page at this index: its destination id. */
fun Int.toId(): Int = indexToDestId(this)

/** The menu position whose id this is, or -1. */
fun Int.toIndex(): Int = synchronized(destIds) { destIds.indexOf(this) }

private const val MAX_MENU_PAGES = 32
