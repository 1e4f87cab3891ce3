package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import by.a1.uikit.theme.accentColor

/**
 * A full-screen dialog with the loading indicator, shown while its caller keeps it in the
 * composition; Back does not close it.
 */
@Composable
fun LoadingDialog() {
    Dialog(onDismissRequest = {}, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize(), content = LoadingDialogContent.content)
    }
}

/** The loading indicator in the middle of its box. */
@Composable
internal fun BoxScope.loading() {
    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = accentColor)
}
