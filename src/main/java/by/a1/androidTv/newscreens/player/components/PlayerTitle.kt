/*
 * Draws the player's heading area in Compose: a bold title with an optional muted subtitle, and a
 * clock showing day, date and time taken from the Ntp helper rather than the device clock. The
 * clock keeps its text in Compose state, and a coroutine rewrites it at each minute boundary,
 * passing it through a helper that upper-cases the first character.
 */
package by.a1.androidTv.newscreens.player.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import by.a1.common.helpers.time.Ntp
import by.a1.uikit.theme.paletteLowX
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun PlayerTitle(
    title: String,
    subtitle: String?,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
        )

        // A null, empty or whitespace-only subtitle drops both the spacer and the second line, so
        // the title stands alone.
        if (!subtitle.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = subtitle,
                style = MaterialTheme.typography.titleSmall.copy(
                    color = paletteLowX,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

@Composable
fun PlayerClock(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val locale = Locale.getDefault()

    // The formatter is rebuilt only when the default locale changes, so day and month names follow
    // that locale.
    val formatter = remember(locale) {
        SimpleDateFormat("EE, d MMMM, HH:mm", locale)
    }

    var text by remember {
        mutableStateOf(
            capitalizeFirstChar(
                formatter.format(Date(Ntp.getOrCreate(context).getCurrentTime())),
                locale
            )
        )
    }

    // Refreshes the text at the start of every minute
    LaunchedEffect(locale) {
        val ntp = Ntp.getOrCreate(context)
        while (true) {
            // Sleeps until the next whole minute of Ntp time: at 45300 ms past a minute the delay
            // is 60000 - 45300 = 14700 ms.
            val delayMillis = 60000L - (ntp.getCurrentTime() % 60000L)
            kotlinx.coroutines.delay(delayMillis)
            text = capitalizeFirstChar(
                formatter.format(Date(ntp.getCurrentTime())),
                locale
            )
        }
    }

    Text(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.titleSmall
    )
}

private fun capitalizeFirstChar(text: String, locale: Locale): String {
    return if (text.isNotEmpty()) {
        val first = text[0]
        // Only a lowercase first character is title-cased, so digits and already capitalized text
        // stay unchanged; for example, a French "lun. 3 mai" becomes "Lun. 3 mai".
        val firstUpper = if (first.isLowerCase()) first.titlecase(locale) else first.toString()
        firstUpper + text.substring(1)
    } else text
}
