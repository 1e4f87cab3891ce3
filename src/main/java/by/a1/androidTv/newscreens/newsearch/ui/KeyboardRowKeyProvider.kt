/*
 * Wraps keyboardRowKey as a function object that maps a keyboard row index to its string key.
 */
package by.a1.androidTv.newscreens.newsearch.ui

import by.a1.androidTv.newscreens.newsearch.data.keyboardRowKey

private object KeyboardRowKeyProvider : (Int) -> String {
    override fun invoke(rowIndex: Int): String = keyboardRowKey(rowIndex)
}
