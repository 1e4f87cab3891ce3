/*
 * Builds a suspend check that is true only when the index equals items.size, one past the last
 * valid index.
 */
package by.a1.androidTv.newscreens.tv.ui

import kotlinx.collections.immutable.ImmutableList

internal fun isLastItemBlock(
  items: ImmutableList<Any>,
): suspend (Int) -> Boolean = { it == items.size }
