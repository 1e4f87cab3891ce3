/*
 * Builds a per-index key lambda that passes each index and the item at that index in items to key.
 */
package by.a1.androidTv.newscreens.tv.ui

internal fun indexedKeyBlock(
  key: (Int, Any) -> Any,
  items: List<Any>,
): (Int) -> Any = { key(it, items[it]) }
