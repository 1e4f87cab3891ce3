package by.a1.uikit.view.modifier

import android.view.KeyEvent
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * D-pad up and down scroll [state] by one step (100 dp) instead of moving focus; other keys pass
 * on.
 */
fun Modifier.scrollByLazyListState(state: LazyListState): Modifier = composed {
    val scope = rememberCoroutineScope()
    val step = with(LocalDensity.current) { 100.dp.toPx() }
    onPreviewKeyEvent { event ->
        val native = event.nativeKeyEvent
        val delta = when (native.keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> step
            KeyEvent.KEYCODE_DPAD_UP -> -step
            else -> return@onPreviewKeyEvent false
        }
        if (native.action == KeyEvent.ACTION_DOWN) scope.launch { state.animateScrollBy(delta) }
        true
    }
}
