/*
 * Draws the collection description with its focus flag, and draws nothing when the description is
 * null.
 */
package by.a1.androidTv.screens.main

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
internal class SingleCollectionDescriptionContent(
    private val description: String?,
    private val isFocusedItem: Boolean
) {

    @Composable
    fun Content() {
        description?.let { Description(text = it, isFocused = isFocusedItem) }
    }
}
