package by.a1.androidTv.newscreens

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.helper.LocalDensityScale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowJ
import by.a1.uikit.theme.paletteLowK
import kotlinx.coroutines.flow.StateFlow

val cardAnimationSpec: TweenSpec<Float> = tween(durationMillis = 300, easing = LinearEasing)

val cardDefaultSpacing: Dp = NewDimens.cardSpacing

@Composable
fun CardCollectionsHeader(
    modifier: Modifier = Modifier,
    title: String?,
    studioBitmap: Bitmap?,
    studioIconUrl: String?,
    studioFallbackResId: Int? = null,
    spacing: Float = cardDefaultSpacing.value
) {
    // Same colour at 60% alpha.
    val backgroundColor = paletteLowJ.copy(.6f)
    val shape: RoundedCornerShape = RoundedCornerShape(20)

    val density = LocalDensityScale.current
    // Density is floored at 1.3, so the icon never shrinks below that ratio. Example: spacing 10
    // at density 1.0 gives 13 dp.
    val rowHeight =
        Dp(spacing * density.coerceAtLeast(1.3f))

    Row(
        modifier = modifier.fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (!title.isNullOrBlank()) {
            Box(
                modifier = Modifier
                    .size(scale(NewDimens.dp120), scale(NewDimens.dp20))
                    .clip(shape)
                    .background(backgroundColor, shape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.Center),
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                )
            }
        } else {
            // An empty box of the same width keeps the studio icon in place when there is no
            // title.
            Box(modifier = Modifier.size(NewDimens.dp120, NewDimens.headerPlaceholderHeight))
        }

        // The fallback icon is drawn only when there is no bitmap.
        if (studioFallbackResId != null && studioBitmap == null) {
            val shape = MaterialTheme.shapes.small

            Box(
                modifier = Modifier
                    .size(rowHeight)
                    .clip(shape)
                    .background(paletteLowK, shape),
                contentAlignment = Alignment.CenterEnd
            ) {
                val p = rememberSafePainterResource(
                    id = studioFallbackResId,
                    type = ResourcePainterType.ICON,
                    width = rowHeight,
                    height = rowHeight
                )
                Image(
                    painter = p,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(NewDimens.dp4)
                        .fillMaxSize(),
                    contentScale = ContentScale.Fit,
                    colorFilter = ColorFilter.tint(paletteLowA)
                )
            }
        }

        // When a fallback id is set, the URL and the bitmap are never drawn. Otherwise a non-blank
        // URL wins over the bitmap.
        if (studioFallbackResId == null) {
            if (!studioIconUrl.isNullOrBlank()) {
                // сетевая картинка
                val cacheKey = "studio_icon_" + studioIconUrl.hashCode()
                contentImage(
                    Modifier.size(rowHeight),
                    studioIconUrl,
                    cacheKey,
                    null,
                    null,
                    ContentScale.Fit,
                    null
                )
            } else if (studioBitmap != null) {
                Image(
                    bitmap = studioBitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(rowHeight),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

@Composable
fun CollectionCardImageWithUpdate(
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    url: String,
    width: Int,
    height: Int,
    cacheKeyId: String,
    cacheKey: String?,
    updateIntervalSeconds: Int?,
    refreshFlow: StateFlow<Long>?,
    imageRotationIntervals: List<Any> = emptyList(),
    imageRotationIntervalsScale: Float = 1f
) {
    // Without a refresh flow the state stays at 0, so version is always 0 and the URL and cache
    // key never change.
    val refreshState: State<Long> = refreshFlow?.collectAsState() ?: remember { mutableLongStateOf(0L) }

    // A null, zero or negative interval falls back to 10 seconds, which also keeps the divisor at
    // 165 from being zero.
    val intervalSeconds = if (updateIntervalSeconds != null && updateIntervalSeconds > 0) {
        updateIntervalSeconds
    } else {
        10
    }
    val counter by refreshState

    // The counter is read as milliseconds, so version steps once per interval. Example: interval
    // 10, counter 25000 gives 25000 / 10000 = 2, which holds until the counter reaches 30000.
    val version = counter / (intervalSeconds * 1000L)

    // Уникальный ключ кэша с версией для сброса кэша
    val versionedCacheKey = remember(cacheKeyId, version) {
        "${cacheKeyId}_$version"
    }

    // URL с параметром версии для принудительного обновления
    val versionedUrl = remember(url, version) {
        // Keeps an existing query string valid. Example: "a?x=1" becomes "a?x=1&v=2", and "a"
        // becomes "a?v=2".
        val separator = if (url.contains("?")) "&" else "?"
        "$url${separator}v=$version"
    }

    // Используем FastContentImage с версией для принудительного обновления
    FastContentImage(
        modifier,
        contentScale,
        versionedUrl,
        width,
        height,
        versionedCacheKey,
        cacheKey,
        imageRotationIntervals = imageRotationIntervals,
        imageRotationIntervalsScale = imageRotationIntervalsScale
    )
}
