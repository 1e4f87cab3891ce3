/*
 * Renders one storage volume as a card with five parts: its type title, a "used / total" line in
 * gigabytes, a bar showing the used fraction, an optional megabyte count of this app's downloads,
 * and a closing divider. Every figure is recomputed from the StorageInfo byte counts on each
 * composition, and nothing is kept in state. The caller supplies the StorageInfo and may stack
 * several items.
 */
package by.a1.smartphone.screens.downloads.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import by.a1.common.composable.Dimens
import by.a1.common.composable.carditem.LinearIndicator
import by.a1.common.content.Progress
import by.a1.common.offline.DownloadSize
import by.a1.common.offline.StorageInfo
import by.a1.smartphone.R

@Composable
fun StorageItem(
    modifier: Modifier = Modifier,
    storage: StorageInfo,
) {
    // Used space counts all occupants of the volume, not only this app, because it is total minus
    // free.
    val usedSize = DownloadSize.fromBytes(storage.totalBytes - storage.freeBytes)
    val totalSize = DownloadSize.fromBytes(storage.totalBytes)
    val usedByApp = DownloadSize.fromBytes(storage.usedByAppBytes).mb
    // Fill ratio example: total 64 GB and free 16 GB give used 48, so 48 / 64 = 0.75 of the bar. A
    // zero or negative total takes the else branch and shows an empty bar, which avoids dividing
    // by zero.
    val progress = Progress.Static(if (storage.totalBytes > 0) usedSize.gb / totalSize.gb else 0f)

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(storage.type.titleRes),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body1.copy(
                color = colorResource(R.color.white_v3),
                fontSize = 18.sp,
            ),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen6dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Text(
                text = stringResource(R.string.gigabytes, usedSize.gb) + " /",
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.h6.copy(
                    color = colorResource(R.color.action_v3),
                ),
            )

            Text(
                text = stringResource(R.string.gigabytes, totalSize.gb),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1.copy(
                    color = colorResource(R.color.light_purple_v3),
                ),
            )
        }

        progress.LinearIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.dimen12dp),
        )

        // The app-specific block is omitted entirely when the app's usage converts to zero
        // megabytes or less.
        if (usedByApp > 0f) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val style = MaterialTheme.typography.body2.copy(
                    color = colorResource(R.color.white_v3),
                )

                // The app name is resolved first because it fills the placeholder in the
                // your_downloads string.
                val appName = stringResource(R.string.app_name)
                Text(
                    text = stringResource(R.string.your_downloads, appName),
                    textAlign = TextAlign.Start,
                    style = style,
                )
                Text(
                    text = stringResource(R.string.megabytes, usedByApp),
                    textAlign = TextAlign.Start,
                    style = style,
                )
            }
        }

        // The divider is drawn inside every item, so the last item in a list also ends with one.
        SettingsDivider()
    }
}
