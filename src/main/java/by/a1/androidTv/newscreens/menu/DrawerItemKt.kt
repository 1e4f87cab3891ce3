/*
 * Draws one entry of a TV navigation drawer: a clickable row with an icon and a title that fades
 * in or out as the drawer expands. DrawerItem works out focus, D-pad handling, colors and the
 * icon, then passes everything to ScaledNavigationDrawerItem, which picks the content and
 * container colors and lays out the row. One MutableInteractionSource is created in DrawerItem and
 * passed down, so the shadow, the title and the row colors all read the same focus state. Remote
 * icons come from MenuUrlIconImage, which loads them through Coil's shared image loader with its
 * own cache key.
 */
package by.a1.androidTv.newscreens.menu

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.QuestionMark
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.tv.material3.LocalContentColor
import androidx.tv.material3.NavigationDrawerItemColors
import androidx.tv.material3.NavigationDrawerItemDefaults
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.common.cleanarchitecture.domain.model.page.PageMenuItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.menuItemContentColor
import by.a1.uikit.theme.menuItemSelectedContentColor
import by.a1.uikit.theme.paletteLowII
import by.a1.uikit.view.modifier.collectIsPressed
import by.a1.uikit.view.modifier.dropShadowIfFocused
import by.a1.uikit.view.modifier.runIf
import coil3.SingletonImageLoader
import coil3.compose.rememberAsyncImagePainter
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade

fun alwaysTrue(): Boolean = true
/**
 * Reports the item's index and route to onSelect and returns true, so it can serve as the
 * right-key handler in DrawerItem, which must give back a Boolean.
 */
fun onSelectItemTrue(onSelect: (index: Int?, url: String?) -> Unit, index: Int, item: PageMenuItem): Boolean {
    onSelect(index, item.route)
    return true
}

/**
 * Makes the same onSelect call without a result, for use as the row's click handler.
 */
fun onSelectItem(onSelect: (index: Int?, url: String?) -> Unit, index: Int, item: PageMenuItem) {
    onSelect(index, item.route)
}

/**
 * The height argument sets the width of the icon box, while the row height is the fixed scaled
 * NewDimens.dp42. The enabled argument is passed to MenuItemTitle as its selected flag and does
 * not disable the row.
 */
@Composable
fun DrawerItem(
    height: Dp,
    contentPadding: PaddingValues,
    isExpanded: Boolean,
    modifier: Modifier = Modifier,
    index: Int,
    item: PageMenuItem,
    selectedIndex: Int,
    enabled: Boolean,
    isFocusable: Boolean = true,
    forceFocused: Boolean = false,
    onSelect: (index: Int?, url: String?) -> Unit
) {
    // One shape is shared by the focus shadow, the clip and the Surface, so their outlines line
    // up.
    val shape: RoundedCornerShape = RoundedCornerShape(
        NewDimens.dp8.scale()
    )
    val itemHeight = NewDimens.dp42.scale()
    // For example, selectedIndex 3 marks only the item with index 3 as selected.
    val isSelected = selectedIndex == index
    val interactionSource = remember { MutableInteractionSource() }
    // With forceFocused set, the item draws its shadow and focused title even when it does not
    // hold focus.
    val isFocused = interactionSource.collectIsFocusedAsState().value || forceFocused

    // The caller's modifier comes first, then the focus shadow, then D-pad handling. The right key
    // selects the item just as a click does. The left-key handler only returns true.
    val itemModifier = modifier
        .dropShadowIfFocused(
            isFocused,
            shape
        )
        .onDpadKeyWithHold(
            onLeftClick = { alwaysTrue() },
            onRightClick = { onSelectItemTrue(onSelect, index, item) }
        )

    // The selected container is transparent, so a selected item that is not focused differs from
    // the others only by its content color. A focused item gets the paletteLowII background.
    val colors: NavigationDrawerItemColors = NavigationDrawerItemDefaults.colors(
        contentColor = menuItemContentColor,
        selectedContentColor = menuItemSelectedContentColor,
        selectedContainerColor = Color.Transparent,
        focusedContentColor = menuItemContentColor,
        pressedContentColor = menuItemContentColor,
        focusedContainerColor = paletteLowII,
    )

    // The icon is chosen in this order: iconUrl, then predefinedImageRes, then a question-mark
    // fallback. Avatar icons are clipped to a circle and left untinted. All other icons are tinted
    // with LocalContentColor, which ScaledNavigationDrawerItem sets from its state.
    ScaledNavigationDrawerItem(
        selected = isSelected,
        onClick = { onSelectItem(onSelect, index, item) },
        content = {
            val contentColor = LocalContentColor.current
            item.iconUrl?.let { url ->
                MenuUrlIconImage(
                    modifier = Modifier
                        .fillMaxSize()
                        .runIf(item.isAvatarIcon) { clip(CircleShape) },
                    url = url,
                    key = "${item.name}_${item.id}",
                    contentDescription = item.name,
                    colorFilter = if (!item.isAvatarIcon) ColorFilter.tint(contentColor) else null
                )
            } ?: item.predefinedImageRes?.let { iconRes ->
                Image(
                    imageVector = ImageVector.vectorResource(iconRes),
                    contentDescription = item.name,
                    modifier = Modifier.fillMaxSize(),
                    colorFilter = ColorFilter.tint(contentColor)
                )
            } ?: Image(
                imageVector = Icons.Outlined.QuestionMark,
                contentDescription = item.name,
                modifier = Modifier.fillMaxSize(),
                colorFilter = ColorFilter.tint(contentColor)
            )
        },
        isTitleVisible = isExpanded,
        modifier = itemModifier,
        isFocusable = isFocusable,
        forceFocused = forceFocused,
        drawerShape = shape,
        colors = colors,
        interactionSource = interactionSource,
        height = itemHeight,
        width = height,
        contentPadding = contentPadding,
        title = {
            val contentColor = LocalContentColor.current
            MenuItemTitle(
                focused = isFocused,
                selected = enabled,
                text = item.name,
                color = contentColor
            )
        }
    )
}

/**
 * Специализированный компонент для загрузки иконок в меню
 */
@Composable
private fun MenuUrlIconImage(
    url: String,
    key: String,
    contentDescription: String,
    colorFilter: ColorFilter?,
    modifier: Modifier = Modifier,
) {
    // Uses the app-wide Coil loader, so icons share its memory and disk caches with other images.
    val context = LocalContext.current
    val imageLoader = SingletonImageLoader.get(context)

    // Создаем стабильный ключ для кэша
    val cacheKey = remember(key, url) {
        "${key}_${url.hashCode()}"
    }

    // Оптимизированная конфигурация ImageRequest для иконок
    val imageRequest = remember(url, context, cacheKey) {
        // Remembered on url, context and cacheKey, so the request is rebuilt only when one of
        // these changes and the painter does not restart loading on each recomposition. The cache
        // key is "<key>_<url hash>", for example "Home_5_" followed by the hash. A new URL
        // therefore gets a new cache entry rather than the old cached icon, and the hash may be
        // negative. Crossfade is off, so a loaded icon appears at once.
        ImageRequest.Builder(context)
            .data(url)
            .crossfade(false)
            .allowHardware(true)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .memoryCacheKey(cacheKey)
            .diskCacheKey(cacheKey)
            .build()
    }

    // Crop fills whatever box the caller's modifier gives, which DrawerItem sets to the full icon
    // box.
    Image(
        painter = rememberAsyncImagePainter(
            model = imageRequest,
            imageLoader = imageLoader
        ),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop,
        colorFilter = colorFilter
    )
}

/**
 * Renders one drawer row. Colors are picked by priority: disabled, then pressed, then focused
 * (whether or not the row is selected), then selected, then the default. For example, a row that
 * is selected, focused and not pressed gets the focused colors.
 */
@Composable
fun ScaledNavigationDrawerItem(
    selected: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
    isTitleVisible: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isFocusable: Boolean = true,
    forceFocused: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    drawerShape: Shape,
    colors: NavigationDrawerItemColors = androidx.tv.material3.NavigationDrawerItemDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    height: Dp,
    width: Dp,
    contentPadding: PaddingValues,
    title: @Composable () -> Unit
) {
    // The clickable below sends focus and press events into this same interactionSource, so these
    // states follow the row itself.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val isPressed by interactionSource.collectIsPressed()
    val isFocusedOrForced = isFocused || forceFocused
    // The title fades between 0 and 1 but keeps its weighted space in the row. While collapsed it
    // is hidden, not removed.
    val titleAlpha by animateFloatAsState(
        targetValue = if (isTitleVisible) 1f else 0f,
        label = "textAlpha"
    )
    // The selected-and-focused branch and the focused-only branch give the same color, so focus
    // always wins over selection.
    val contentColor =
            when {
                !enabled -> colors.disabledContentColor
                isPressed -> colors.pressedContentColor
                selected && isFocusedOrForced -> colors.focusedContentColor
                isFocusedOrForced -> colors.focusedContentColor
                selected -> colors.selectedContentColor
                else -> colors.contentColor
            }
    // Uses the same priority as the content color, so the text and the background always change
    // state together.
    val containerColor =
            when {
                !enabled -> colors.disabledContainerColor
                isPressed -> colors.pressedContainerColor
                selected && isFocusedOrForced -> colors.focusedContainerColor
                isFocusedOrForced -> colors.focusedContainerColor
                selected -> colors.selectedContainerColor
                else -> colors.containerColor
            }
    // Spacing between icon and title depends on whether the title is shown
    val itemSpacing = if (isTitleVisible) NewDimens.itemSpacingExpanded else NewDimens.itemSpacingCollapsed
    // The clickable is added only when enabled is true, so a disabled row ignores clicks. Focus is
    // controlled separately through isFocusable. Indication is null, so pressing shows no ripple
    // and only the pressed colors mark it.
    Surface(
        modifier =
                modifier
                    .fillMaxWidth()
                    .height(height)
                    .clip(drawerShape)
                    .runIf(enabled) {
                        combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onLongClick = onLongClick,
                            onClick = onClick
                        )
                    }
                    .focusProperties { canFocus = isFocusable },
        shape = drawerShape,
        color = containerColor,
    ) {
        // Provides the chosen content color to the icon and the title, which read
        // LocalContentColor for their tint and text color.
        CompositionLocalProvider(LocalContentColor provides Color(contentColor.value)) {
            // The icon box has a fixed width and the title takes the remaining space. The gap
            // between them switches between the expanded and collapsed spacing.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding),
                Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Box(
                        modifier = Modifier
                            .width(width),
                        content = {
                            content()
                        }
                    )
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .graphicsLayer(
                                alpha = titleAlpha
                            ),
                        content = {
                            title()
                        }
                    )
                }
            )
        }
    }
}
