/*
 * Feeds each press that Compose tap detection finds to awaitScreenPressRelease, which pauses the
 * story progress and then either advances or resumes it.
 */
package by.a1.smartphone.screens.stories

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.detectScreenPressGestures(
    moveToNext: () -> Unit,
    startTime: MutableState<Long>,
    elapsedTime: Ref.ObjectRef<MutableState<Float>>
) {
    // Only onPress is set, so no separate tap handlers run.
    detectTapGestures(onPress = { offset: Offset -> awaitScreenPressRelease(moveToNext = moveToNext, startTime = startTime, elapsedTime = elapsedTime, offset = offset) })
}
