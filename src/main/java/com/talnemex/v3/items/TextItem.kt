/*
 * Wraps a single string as a value-compared text item.
 */
package com.talnemex.v3.items

data class TextItem(val text: String)
