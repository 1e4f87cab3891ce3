/*
 * Raises the process-wide CursorWindow size to 1 MiB by writing the platform's hidden static field
 * through reflection. Success is logged; any failure is logged and the platform default stays in
 * place.
 */
package by.a1.common.cache

import android.database.CursorWindow

import com.talnemex.utils.Log
import com.talnemex.utils.LogTv

object CursorWindowSizeConfigurator {
    private const val TAG = "CursorWindowSizeConfigurator"
    private const val CURSOR_WINDOW_SIZE_BYTES = 1 * 1024 * 1024

    fun applyCursorWindowSize() {
        // Overrides the hidden platform CursorWindow size via reflection.
        runCatching {
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            // The receiver is null because the field is static.
            field.setInt(null, CURSOR_WINDOW_SIZE_BYTES)
        }.onSuccess {
            LogTv.info(TAG, "CursorWindow size set to $CURSOR_WINDOW_SIZE_BYTES bytes")
        }.onFailure { error ->
            Log.logError(TAG, error) { "Failed to override CursorWindow size, using platform default" }
        }
    }
}
