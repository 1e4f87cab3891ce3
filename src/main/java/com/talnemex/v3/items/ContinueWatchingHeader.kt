/*
 * Wraps one text string as a data class, so headers compare by their text.
 */
package com.talnemex.v3.items

data class ContinueWatchingHeader(val text: String)
