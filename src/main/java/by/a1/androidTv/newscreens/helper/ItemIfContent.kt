/*
 * Stores a lazy-item composable assigned after construction and invokes it on the supplied
 * LazyItemScope.
 */
package by.a1.androidTv.newscreens.helper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ItemIfContent {
    lateinit var content: @Composable LazyItemScope.() -> Unit

    @Composable
    fun renderItem(scope: LazyItemScope) {
        scope.content()
    }
}
