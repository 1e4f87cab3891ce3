/*
 * Builds a per-index content-type lambda that reads items[it], so an index outside items throws,
 * and otherwise returns null.
 */
package by.a1.androidTv.newscreens.tv.ui

internal fun indexedContentTypeBlock(
  items: List<Any>,
): (Int) -> Any? = { items[it]; null }
