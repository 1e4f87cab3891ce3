/*
 * Caches resource IDs named destination0 to destination19, looking up only indices not already in
 * the map.
 */
package by.a1.common.utils

import android.content.Context

val destinationIds = mutableMapOf<Int, Int>()


fun populateDestinationIds(context: Context) {
    (0..19).forEach {
        if (!destinationIds.containsKey(it)) {
            destinationIds[it] = context.resources.getIdentifier(
                "destination$it", "id", context.packageName
            )
        }
    }
}
