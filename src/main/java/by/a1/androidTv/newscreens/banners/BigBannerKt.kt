/*
 * Shows promotional banners as a TV carousel driven by D-pad keys. One banner is drawn as a single
 * centered card that never scales. Several banners go into a LazyRow of 10000 virtual positions
 * that cycles through the list by taking the index modulo the list size. A single saveable integer
 * holds the current virtual position: left/right keys, item focus and an auto-rotation timer all
 * write it, and Enter reads it to choose which banner to report. When focusEnabled is false, no
 * key handlers are attached at all.
 */
package by.a1.androidTv.newscreens.banners

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.newscreens.ContentImage
import by.a1.androidTv.newscreens.rememberFocusScale
import by.a1.androidTv.newscreens.helper.LocalLowRamDevice
import by.a1.androidTv.newscreens.helper.EnableScroll
import by.a1.common.cleanarchitecture.domain.model.banners.Banner
import by.a1.common.cleanarchitecture.domain.model.image.ImageAspectRatio
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.tvClickableMulti

import kotlinx.coroutines.delay

@Composable
fun BigBannerList(
    modifier: Modifier = Modifier,
    items: List<Banner>,
    focusEnabled: Boolean,
    itemWidth: Dp,
    bannerWidth: Dp,
    bannerHeight: Dp,
    shape: Shape,
    contentPadding: PaddingValues = PaddingValues(top = NewDimens.dp24.dp, bottom = NewDimens.dp20.dp),
    onBannerClick: (Banner) -> Unit,
    onExit: (() -> Unit)? = null
) {
    // Returning early on an empty list also keeps every later index % items.size from dividing by
    // zero.
    if (items.isEmpty()) return

    val isLowRamDevice = LocalLowRamDevice.current
    val state = rememberLazyListState()
    val itemsSpacing = NewDimens.dp32.dp

    // Start in the middle of the virtual list so the carousel can move in both directions
    val indexOfItem: MutableIntState = rememberSaveable {
        // Subtracting the remainder gives a multiple of the list size, so the start maps to the
        // first banner; with 3 banners, 5000 % 3 = 2, so the start is 4998 and 4998 % 3 = 0.
        createIndexState(initialIndex = 5000 - (5000 % items.size))
    }

    val finalInteractionSource = remember { MutableInteractionSource() }
    val itemModifiers: Modifier
    // A single banner's height comes from its width divided by the 21x9 ratio value plus both
    // vertical paddings; several banners use the given bannerHeight plus the 32dp spacing instead.
    val containerHeight: Dp = if (items.size == 1) {
        val itemHeightFromWidth = bannerWidth / ImageAspectRatio.R21X9.ratio
        val verticalPaddings = contentPadding.calculateTopPadding() + contentPadding.calculateBottomPadding()

        (itemHeightFromWidth + verticalPaddings)
    } else {
        bannerHeight + itemsSpacing
    }

    if (items.size == 1) {
        val banner = items.first()
        // Padding comes after height here, so the content padding sits inside the fixed container
        // height. Enter reports the one banner, and Left calls onExit if one was given.
        itemModifiers = modifier
            .fillMaxWidth()
            .height(containerHeight)
            .padding(contentPadding)
            .tvClickableMulti(
                interactionSource = finalInteractionSource,
                enterClick = if (focusEnabled) {
                    { onBannerClick.invoke(banner) }
                } else {
                    null
                },
                leftClick = if (focusEnabled) {
                    { onExit?.invoke() }
                } else {
                    null
                },
            )

        Box(
            modifier = itemModifiers,
            contentAlignment = Alignment.Center,
            content = {
                BigBannerCard(
                    modifier = Modifier,
                    id = banner.id,
                    imageUrl = banner.imageUrl.orEmpty(),
                    width =bannerWidth,
                    shape = shape,
                    scaleEnabled = false,
                    isFocused = focusEnabled
                )
            }
        )
    } else {
        // Here padding comes before height, so the fixed height is the inner size and the padding
        // is added around it. Left and Right change the virtual position by exactly one, and the
        // modulo mapping turns that into wrap-around.
        itemModifiers = modifier
            .padding(contentPadding)
            .fillMaxWidth()
            .height(containerHeight)
            .tvClickableMulti(
                interactionSource = finalInteractionSource,
                enterClick = if (focusEnabled) {
                    { onCurrentBannerClick(items = items, onBannerClick = onBannerClick, indexOfItem = indexOfItem) }
                } else {
                    null
                },
                leftClick = if (focusEnabled) {
                    { moveToPreviousBanner(indexOfItem = indexOfItem) }
                } else {
                    null
                },
                rightClick = if (focusEnabled) {
                    { moveToNextBanner(indexOfItem = indexOfItem) }
                } else {
                    null
                },
            )

        val bannerListHorizontalArrangement = Arrangement.spacedBy(NewDimens.dp36.dp)

        LazyRow(
            modifier = itemModifiers,
            state = state,
            horizontalArrangement = bannerListHorizontalArrangement,
            content = {
                buildBannerItems(
                    count = 5000 * 2,
                    items = items,
                    indexOfItem = indexOfItem,
                    focusEnabled = focusEnabled,
                    itemWidth = itemWidth,
                    shape = shape,
                    scope = this@LazyRow
                )
            }
        )
        // Passes the current virtual position and the focus flag to EnableScroll. Reading the
        // state here makes this recompose on every position change.
        state.EnableScroll(focusedIndex = getIntStateValue(indexOfItem), enabled = focusEnabled)

        // Keying on the position restarts this effect on every change, whether from a key, focus
        // or the timer. Manual navigation therefore cancels a pending delay and restarts the
        // countdown, and each timed advance schedules the next one.
        LaunchedEffect(indexOfItem.intValue) {
            // Auto-rotation is off on low-RAM devices, and it stops on any banner whose
            // rotationDelayMs is null.
            if (!isLowRamDevice) {
                val delayTime = items[getIntStateValue(indexOfItem) % items.size].rotationDelayMs
                if (delayTime != null) {
                    delay(delayTime)
                    setIntStateValue(indexOfItem, getIntStateValue(indexOfItem) + 1)
                }
            }
        }
    }
}

private fun createIndexState(initialIndex: Int): MutableIntState {
    return mutableIntStateOf(initialIndex)
}

private fun getIntStateValue(intState: MutableIntState): Int {
    return intState.intValue
}

private fun setIntStateValue(intState: MutableIntState, value: Int) {
    intState.intValue = value
}

/**
 * Maps the virtual position to a real banner; with 3 banners, position 5002 gives 5002 % 3 = 1,
 * the second banner.
 */
private fun onCurrentBannerClick(items: List<Banner>, onBannerClick: (Banner) -> Unit, indexOfItem: MutableIntState) {
    onBannerClick.invoke(items[getIntStateValue(indexOfItem) % items.size])
}

private fun moveToNextBanner(indexOfItem: MutableIntState) {
    val next = getIntStateValue(indexOfItem) + 1
    setIntStateValue(intState = indexOfItem, value = next)
}

/**
 * Stepping back from 4998 to 4997 with 3 banners gives 4997 % 3 = 2, so going left from the first
 * banner shows the last one.
 */
private fun moveToPreviousBanner(indexOfItem: MutableIntState) {
    val prev = getIntStateValue(indexOfItem) - 1
    setIntStateValue(intState = indexOfItem, value = prev)
}

private fun getIndexOfItem(indexOfItem: MutableIntState): Int {
    return getIntStateValue(indexOfItem)
}

private fun setIndexOfItem(indexOfItem: MutableIntState, index: Int) {
    setIntStateValue(intState = indexOfItem, value = index)
}

/**
 * The key is the virtual position, not the banner id, so repeated copies of one banner still get
 * distinct keys.
 */
private fun bannerKey(index: Int): Any {
    return index
}

private fun buildBannerItems(
    count: Int,
    items: List<Banner>,
    indexOfItem: MutableIntState,
    focusEnabled: Boolean,
    itemWidth: Dp,
    shape: Shape,
    scope: LazyListScope,
) {
    with(scope) {
        items(
            count = count,
            key = { index -> bannerKey(index) },
            itemContent = { index ->
                val item = items[index % items.size]
                val itemModifier = Modifier.onFocusChanged { f ->
                    if (f.isFocused) {
                        // Focus that reaches an item by any route writes its position back,
                        // keeping the shared state in step with real focus.
                        setIndexOfItem(indexOfItem = indexOfItem, index = index)
                    }
                }

                BigBannerCard(
                    modifier = itemModifier,
                    id = item.id,
                    imageUrl = item.imageUrl.orEmpty(),
                    width = itemWidth,
                    shape = shape,
                    isFocused = focusEnabled && (getIndexOfItem(indexOfItem = indexOfItem) == index)
                )
            }
        )
    }
}

@Composable
fun BigBannerCard(
    modifier: Modifier = Modifier,
    id: String,
    imageUrl: String,
    width: Dp,
    shape: Shape,
    scaleEnabled: Boolean = true,
    isFocused: Boolean
) {
    // The scale follows isFocused but is applied only when scaleEnabled is true.
    val scale = rememberFocusScale(isFocused)
    ContentImage(
        url = imageUrl,
        cacheKeyId = "banner_$id",
        contentDescription = null,
        ratio = ImageAspectRatio.R21X9,
        modifier = modifier
            .width(width)
            .runIf(scaleEnabled) { scale(scale) }
            .dropShadowIfFocused(shape = shape, enabled = isFocused)
            .clip(shape = shape)
    )
}
