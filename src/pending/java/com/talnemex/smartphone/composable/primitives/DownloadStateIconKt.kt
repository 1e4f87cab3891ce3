/*
 * Shows a clickable, tinted icon for an item's offline download state. A null DownloadInfo gets
 * the not-downloaded drawable; otherwise ordered checks pick the icon, and a circular progress
 * ring fills the same box during a download.
 */
package com.talnemex.smartphone.composable.primitives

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
import resources.AppColors
import resources.AppIcons

@Composable
fun DownloadStateIcon(
    downloadInfo: DownloadInfo?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val color = colorResource(AppColors.content)
    BoxWithConstraints(
        modifier = modifier
            .clickable(onClick = onClick)
    ) {
        if (downloadInfo != null) {
            // Checks run in order, so downloading wins over stopped and stopped wins over the
            // playable test; only an item that is neither downloading nor stopped reaches the
            // playable or not-playable icon.
            val state = when {
                downloadInfo.isDownloading() -> AppIcons.downloading
                downloadInfo.isStopped() -> AppIcons.stopped
                !downloadInfo.isPlayable() -> AppIcons.notPlayable
                else -> AppIcons.playable
            }
            Image(
                painter = painterResource(state),
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
                modifier = Modifier.fillMaxSize(),
                colorFilter = ColorFilter.tint(color)
            )

            if (downloadInfo.isDownloading()) {
                // Drawn after the image so it overlays it; progress scales percentsDownloaded from
                // 0–100 to 0–1, so 45 becomes 0.45.
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(),
                    progress = downloadInfo.percentsDownloaded / 100f,
                    color = color,
                    strokeWidth = 2.dp
                )
            }
        } else {
            // Unlike the other branch, this image has no fillMaxSize modifier and no tint filter.
            Image(
                painter = painterResource(AppIcons.notDownloaded),
                contentDescription = null,
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
