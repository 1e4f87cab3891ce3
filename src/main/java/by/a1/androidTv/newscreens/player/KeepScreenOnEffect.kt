package by.a1.androidTv.newscreens.player

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

// Результат DisposableEffect: при выходе эффекта из композиции снимает с окна флаг "не гасить экран".
class KeepScreenOnEffect(private val activity: Activity?) : DisposableEffectResult {
    /**
     * A null activity or window makes this a no-op, so disposing never throws.
     */
    override fun dispose() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
