package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.uikit.theme.colorB23746

/** Shows [error] as a centred line in the error colour; nothing while it is null or blank. */
@Composable
fun errorMessage(error: String?) {
    if (error.isNullOrBlank()) return
    Text(
        text = error,
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        style = MaterialTheme.typography.bodyMedium.copy(color = colorB23746),
        textAlign = TextAlign.Center,
    )
}
