/*
 * Shows the fixed title string as a single Text composable styled with the theme's h4 typography.
 */
package by.a1.androidTv.screens.main

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
internal class SingleCollectionTitleContent(private val title: String) {

    @Composable
    fun Content() {
        Text(
            text = title,
            style = MaterialTheme.typography.h4
        )
    }
}
