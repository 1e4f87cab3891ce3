/*
 * Composable helpers that hide Android system bars while the player is shown. ImmersiveSystemBars
 * finds the Activity window behind the current view and keeps one insets controller for it.
 * Whenever either flag changes, it hides the status bar, the navigation bar or both, and a swipe
 * shows them briefly. ImmersiveForDialogWindow works on a dialog's own window instead: after each
 * recomposition it draws edge to edge and hides all system bars. It can also show them again when
 * it leaves composition. Both return early, changing nothing, when no suitable window is found.
 */
package by.a1.smartphone.screens.playerNew.components

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

@Composable
fun ImmersiveSystemBars(hideStatusBar: Boolean, hideNavBar: Boolean) {
    val view = LocalView.current

    // Только в Application!
    if (view.isInEditMode) return

    // The view's context must itself be an Activity; otherwise no bars are changed.
    val activity = view.context as? Activity ?: return
    val window = activity.window ?: return

    // Keyed on the window, so the controller and its swipe behaviour are set up once per window
    // and reused across recompositions.
    val controller = remember(window) {
        WindowCompat.getInsetsController(window, view).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    // Зависимые от keys: изменился ключ → пересоздали
    LaunchedEffect(hideStatusBar, hideNavBar) {
        // For example, hideStatusBar true and hideNavBar false gives only statusBars; both false
        // gives 0.
        val types = when {
            hideStatusBar && hideNavBar ->
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
            hideStatusBar -> WindowInsetsCompat.Type.statusBars()
            hideNavBar -> WindowInsetsCompat.Type.navigationBars()
            else -> 0
        }
        // A mask of 0 means nothing should be hidden, so all system bars are shown.
        if (types != 0) controller.hide(types) else controller.show(WindowInsetsCompat.Type.systemBars())
    }

    DisposableEffect(Unit) {
        onDispose {
        }
    }
}

@Composable
fun ImmersiveForDialogWindow(
    restoreOnDispose: Boolean = false
) {

    val view = LocalView.current
    val parent = view.parent

    // The composable must sit in a dialog whose view parent supplies its window; otherwise it
    // returns with no effects.
    val dialogWindow =
        (parent as? DialogWindowProvider)?.window
            ?: return

    // после каждой успешной рекомпозиции
    SideEffect {
        // 1) окно рисуем «бесшовно» (не уменьшаем вьюху под системные бары)
        WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)

        // 2) прячем системные полосы и делаем их временно показываемыми свайпом
        WindowCompat.getInsetsController(dialogWindow, view).apply {
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    DisposableEffect(restoreOnDispose) {
        onDispose {
            // Keyed on the flag, so changing it disposes the old effect, and that effect restores
            // the bars only if its own flag was true.
            if (restoreOnDispose) {
                WindowCompat.getInsetsController(dialogWindow, view)
                    .show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}
