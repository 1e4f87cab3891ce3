/*
 * Pairs a list of options and an optional selection with a change callback.
 */
package com.talnemex.v3.items

data class SelectableOption<T>(val selected: T? = null, val options: List<T>, val change: (T) -> Unit)
