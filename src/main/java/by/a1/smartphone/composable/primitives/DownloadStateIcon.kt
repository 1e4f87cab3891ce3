/*
 * Shows a clickable icon for an item's offline download state, picking a drawable from the fields
 * of DownloadInfo. A null downloadInfo means there is no download, so a plain download icon is
 * shown untinted. Otherwise the chosen icon is tinted white, and while the download can be paused
 * a circular progress ring of the same size is drawn over it.
 */
package by.a1.smartphone.composable.primitives

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import by.a1.common.offline.DownloadInfo
import by.a1.smartphone.R

@Composable
fun DownloadStateIcon(downloadInfo: DownloadInfo?, onClick: () -> Unit,
                      modifier: Modifier = Modifier) {
    val contentColor = colorResource(R.color.white_v3)
    BoxWithConstraints(modifier = modifier.clickable { onClick() }) {
        if (downloadInfo != null) {
            // Checks run in order: canPause wins over isPaused, and only when neither holds does
            // isAvailableToWatch choose a check mark over an error icon.
            Image(painter = painterResource(id = when {
                downloadInfo.canPause -> R.drawable.ic_icon_downloading
                downloadInfo.isPaused -> R.drawable.ic_icon_download_pause
                else -> {
                    when {
                        downloadInfo.isAvailableToWatch -> R.drawable.ic_icon_check_circle
                        else -> R.drawable.ic_error_outline
                    }
                }
            }), contentDescription = null, modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillWidth, colorFilter = ColorFilter.tint(contentColor))

            if (downloadInfo.canPause) {
                // percentsDownloaded is treated as 0–100 and scaled to the indicator's 0–1 range;
                // for example, 45 becomes 0.45.
                CircularProgressIndicator(progress = downloadInfo.percentsDownloaded / 100f,
                    modifier = Modifier.fillMaxSize(),
                    color = contentColor,
                    strokeWidth = 2.dp
                )
            }
        } else {
            Image(painter = painterResource(id = R.drawable.ic_icon_download),
                contentDescription = null,
                contentScale = ContentScale.FillWidth)
        }
    }
}
