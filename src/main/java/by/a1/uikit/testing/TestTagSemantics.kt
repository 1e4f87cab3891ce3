/*
 * Enables testTagsAsResourceId semantics, so test tags in this subtree are exposed as resource IDs
 * for UI tests.
 */
package by.a1.uikit.testing

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

fun Modifier.testTagsAsResourceId(): Modifier = semantics {
    testTagsAsResourceId = true
}
