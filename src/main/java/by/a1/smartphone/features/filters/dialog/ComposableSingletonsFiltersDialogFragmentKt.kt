package by.a1.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Both lambdas draw the same 16dp horizontal spacer.
 */
internal object ComposableSingletonsFiltersDialogFragmentKt {
    // Horizontal gap item used in the filter rows
    internal var leadingSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(16.dp))
    }

    /**
     * Same spacer as leadingSpacer, held as a separate var, so either can be reassigned alone.
     */
    internal var trailingSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(16.dp))
    }
}
