package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.runtime.State

// Passes the item to the current click callback.
internal class StableOnClick(
    private val onClick: State<(Any) -> Unit>,
    private val item: Any
) : () -> Unit {
    override fun invoke() {
        // The state is read at click time, so the latest callback always runs.
        onClick.value(item)
    }
}
