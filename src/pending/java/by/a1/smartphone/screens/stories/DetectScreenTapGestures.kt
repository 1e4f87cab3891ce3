/*
 * Runs Compose tap detection with a press handler that screenTapPressAction builds from the shared
 * time and item index state holders.
 */
package by.a1.smartphone.screens.stories

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.detectScreenTapGestures(
    elapsedTime: Ref.ObjectRef<MutableState<Float>>,
    startTime: MutableState<Long>,
    indexOfItem: MutableState<Int>
) {
    // The handler is built once, before detection starts.
    detectTapGestures(onPress = screenTapPressAction(elapsedTime, startTime, indexOfItem))
}
