/*
 * Wraps a string in an object whose Content composable draws it as plain bodyLarge text.
 */
package by.a1.androidTv.newscreens.base

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme

class PasswordTextField2(private val text: String) {
    @Composable
    fun Content() {
        Text(text = text, style = MaterialTheme.typography.bodyLarge)
    }
}
