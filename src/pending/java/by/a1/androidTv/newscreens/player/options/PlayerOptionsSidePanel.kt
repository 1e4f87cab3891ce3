/*
 * Renders the player options as a sliding side panel driven by a nullable OptionsMenuState: null
 * hides it, Categories shows category cards, and SelectionList shows selectable options with a
 * back button in the header. Two focus requesters are shared between the header and the lists, so
 * Up from the top of a selection list jumps to the header back button and Down from that button
 * returns to the list. Each list tracks its focused index through onFocusChanged. A preview key
 * handler uses that index to consume Up and Down at the list edges. For resolution lists, each
 * option's title and width are parsed to pick a quality badge icon.
 */
package by.a1.androidTv.newscreens.player.options

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ListItemDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import androidx.tv.material3.ListItem
import androidx.tv.material3.Icon
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.dialogs.SlideDialog
import by.a1.androidTv.newscreens.dialogs.filters.CheckBox
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteAccent
import by.a1.uikit.theme.paletteCheckBox
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteSelected
import by.a1.uikit.theme.paletteText
import by.a1.uikit.theme.paletteUpA

/**
 * Side panel for player options menu
 */
@Composable
fun PlayerOptionsSidePanel(
    menuState: OptionsMenuState?,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Despite its name, this requester is attached to the first category card or to the initially
    // focused selection item. It is also the target of Down from the header back button.
    val categoriesFocusRequester = remember { FocusRequester() }
    // Attached to the header back button, which exists only for SelectionList; SelectionList
    // requests it when Up is pressed on its first item.
    val panelContentFocusRequester = remember { FocusRequester() }

    Box(modifier = Modifier.fillMaxSize()) {
        SlideDialog(
            // Horizontal D-pad presses are consumed so focus stays inside the panel
            modifier = modifier.onKeyEvent { event ->
                event.type == KeyEventType.KeyDown &&
                        (event.key == Key.DirectionLeft || event.key == Key.DirectionRight)
            },
            isVisible = menuState != null,
            title = "",
            header = {
                if (menuState != null) {
                    // Only a selection list gets a back button, since its own onBack returns to
                    // the categories; at the categories level a back press closes the whole panel
                    // through the caller's onBack.
                    val showBack = menuState is OptionsMenuState.SelectionList
                    val onHeaderBack: () -> Unit = if (menuState is OptionsMenuState.SelectionList) {
                        menuState.onBack
                    } else {
                        onBack
                    }
                    val title = when (menuState) {
                        is OptionsMenuState.Categories -> stringResource(R.string.player_options_title)
                        is OptionsMenuState.SelectionList -> menuState.title
                    }
                    PanelHeader(
                        title = title,
                        showBack = showBack,
                        onBack = onHeaderBack,
                        focusRequester = panelContentFocusRequester,
                        backFocusRequester = categoriesFocusRequester
                    )
                    Spacer(modifier = Modifier.height(NewDimens.headerSpacing))
                }
            },
            showTitle = false,
            showCloseButton = false,
            dimAlpha = 0.5f,
            backgroundColor = Color.Black.copy(alpha = 0.9f),
            onBack = {
                when (menuState) {
                    is OptionsMenuState.SelectionList -> menuState.onBack()
                    // With no state the panel is hidden, so a back press does nothing here.
                    null -> {}
                    else -> onBack()
                }
            },
            content = {
                when (menuState) {
                    is OptionsMenuState.Categories -> {
                        CategoriesList(
                            items = menuState.items,
                            focusRequester = categoriesFocusRequester
                        )
                    }

                    is OptionsMenuState.SelectionList -> {
                        // isResolutionList is decided by comparing the title with the localized
                        // video quality string, so quality badges appear only when that title
                        // matches it exactly.
                        SelectionList(
                            items = menuState.items,
                            focusRequester = categoriesFocusRequester,
                            initialFocusIndex = menuState.initialFocusIndex,
                            isResolutionList = menuState.title == stringResource(
                                R.string.video_quality_title
                            ),
                            backFocusRequester = panelContentFocusRequester
                        )
                    }

                    null -> {} // no content
                }
            }
        )
    }
}

/**
 * Shows the category cards and focuses the first one whenever the item list changes. The focused
 * index is kept in state so the key handler can tell when focus sits on the first or last card.
 */
@Composable
private fun CategoriesList(
    items: List<CategoryItem>,
    focusRequester: FocusRequester
) {
    val focusedItemIndex = remember { mutableStateOf(0) }

    // Requests focus on the requester attached to index 0 each time a new items list arrives.
    LaunchedEffect(items) {
        focusRequester.requestFocus()
    }
    val lastIndex = items.lastIndex
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp36.dp),
        modifier = Modifier.onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyDown && items.isNotEmpty()) {
                // Returning true from a preview handler consumes the key before the focused card
                // sees it. Up on index 0 and Down on the last index are swallowed so focus cannot
                // leave the list; with three cards, for example, Down is consumed only while index
                // 2 is focused.
                when (event.key) {
                    Key.DirectionUp -> {
                        focusedItemIndex.value == 0
                    }

                    Key.DirectionDown -> {
                        focusedItemIndex.value == lastIndex
                    }

                    else -> false
                }
            } else false
        }
    ) {
        // Keys come from item.category, so each category must appear only once, because LazyColumn
        // rejects duplicate keys.
        itemsIndexed(
            items = items,
            key = { _, item -> item.category }
        ) { index, item ->
            CategoryCard(
                item = item,
                modifier = Modifier
                    .then(
                        if (index == 0) {
                            Modifier.focusRequester(focusRequester)
                        } else {
                            Modifier
                        }
                    )
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // Updated on every focus gain so the edge checks above use the current
                            // position.
                            focusedItemIndex.value = index
                        }
                    }
            )
        }
    }
}

/**
 * These aliases are used as the focused and selected container colors of the cards and as the back
 * button colors, not as text colors.
 */
private val primaryTextColor = paletteLowA
private val secondaryTextColor = paletteUpA
private val accentColor = paletteAccent

@Composable
private fun CategoryCard(
    item: CategoryItem,
    modifier: Modifier = Modifier
) {
    // selected is fixed to false, so only the focused colors ever apply, and focusedScale 1f keeps
    // the card from growing on focus.
    ListItem(
        selected = false,
        onClick = item.onClick,
        modifier = modifier
            .fillMaxWidth(),
        colors = ListItemDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = primaryTextColor,
            focusedContentColor = paletteText,
            selectedContainerColor = secondaryTextColor,
            selectedContentColor = paletteText,
        ),
        scale = ListItemDefaults.scale(focusedScale = 1f),
        shape = ListItemDefaults.shape(shape = RoundedCornerShape(NewDimens.dp24)),
        border = ListItemDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            selectedBorder = Border.None
        ),
        headlineContent = {
            Text(
                text = item.title,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.Bold
                )
            )
        },
        supportingContent = {
            Text(
                text = item.subtitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = paletteText.copy(alpha = 0.6f)
                )
            )
        },
        leadingContent = {
            Box(
                modifier = Modifier
                    .size(NewDimens.iconContainerSize.scale())
                    .clip(RoundedCornerShape(8.dp))
                    .background(paletteText.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                // The icon is drawn at the scaled 48 size, centered in a translucent rounded box
                // sized by iconContainerSize.
                val iconSize = NewDimens.dp48.scale()
                Icon(
                    painter = rememberSafePainterResource(
                        item.iconRes,
                        ResourcePainterType.ICON,
                        iconSize,
                        iconSize
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = Color.White
                )
            }
        },
        trailingContent = {}
    )
}

/**
 * Shows selectable options and focuses the item at initialFocusIndex. The requester is attached
 * only to that index, so an out-of-range index leaves focus where it was.
 */
@Composable
private fun SelectionList(
    items: List<SelectionItem>,
    focusRequester: FocusRequester,
    initialFocusIndex: Int,
    isResolutionList: Boolean,
    backFocusRequester: FocusRequester
) {
    // Starts at the initial index so the edge checks are right before any focus change is
    // reported.
    val focusedItemIndex = remember { mutableStateOf(initialFocusIndex) }

    val listState = rememberLazyListState()

    // Keyed on both values, so a new list or a new initial index moves focus back to that item.
    // The item is scrolled into view first so that its requester is attached.
    LaunchedEffect(items, initialFocusIndex) {
        if (initialFocusIndex in items.indices) {
            listState.scrollToItem(initialFocusIndex)
            focusRequester.requestFocus()
        }
    }

    LazyColumn(
        state = listState,
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
        modifier = Modifier.onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyDown && items.isNotEmpty()) {
                when (event.key) {
                    Key.DirectionUp -> {
                        // At the first item, Up moves focus to the header back button and the key
                        // is consumed. At the last item Down is consumed; with five options, for
                        // example, it is swallowed only at index 4.
                        if (focusedItemIndex.value == 0) {
                            backFocusRequester.requestFocus()
                        }
                        focusedItemIndex.value == 0
                    }

                    Key.DirectionDown -> {
                        focusedItemIndex.value == items.lastIndex
                    }

                    else -> false
                }
            } else false
        }
    ) {
        // Keys come from item.id, which must be unique within the list.
        itemsIndexed(
            items = items,
            key = { _, item -> item.id }
        ) { index, item ->
            SelectionCard(
                item = item,
                isResolutionList = isResolutionList,
                focusRequester = if (index == initialFocusIndex) focusRequester else null,
                isSelected = index == initialFocusIndex,
                modifier = Modifier
                    .then(
                        if (index == initialFocusIndex) {
                            // The same requester is handed to the card's check box and attached
                            // here to the card, in both places only for the initial index.
                            Modifier.focusRequester(focusRequester)
                        } else {
                            Modifier
                        }
                    )
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            focusedItemIndex.value = index
                        }
                    }
            )
        }
    }
}

/**
 * Colors the title and the quality icon with paletteSelected when item.isSelected is true and
 * white otherwise. The check box is enabled only for the card at the initial index, while its
 * checked state follows item.isSelected.
 */
@Composable
private fun SelectionCard(
    item: SelectionItem,
    isResolutionList: Boolean,
    focusRequester: FocusRequester?,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    val contentColor = if (item.isSelected) {
        paletteSelected
    } else {
        Color.White
    }
    val iconTint = if (item.isSelected) {
        paletteSelected
    } else {
        Color.White
    }
    // Quality icons are looked up only for resolution lists; other lists get no leading icon.
    val qualityIconRes = if (isResolutionList) {
        qualityIconResource(item.title, item.width)
    } else {
        null
    }
    ListItem(
        selected = item.isSelected,
        onClick = item.onClick,
        modifier = modifier
            .fillMaxWidth(),
        colors = ListItemDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = primaryTextColor,
            focusedContentColor = paletteText,
            selectedContainerColor = secondaryTextColor,
            selectedContentColor = paletteSelected,
        ),
        scale = ListItemDefaults.scale(focusedScale = 1f),
        shape = ListItemDefaults.shape(shape = RoundedCornerShape(NewDimens.dp24)),
        border = ListItemDefaults.border(
            border = Border.None,
            focusedBorder = Border.None,
            selectedBorder = Border.None
        ),
        headlineContent = {
            Text(
                text = item.title,
                modifier = Modifier.fillMaxWidth(),
                color = contentColor,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.Bold
                )
            )
        },
        leadingContent = {
            qualityIconRes?.let {
                val iconSize = NewDimens.dp48.scale()
                Icon(
                    painter = rememberSafePainterResource(
                        qualityIconRes,
                        ResourcePainterType.ICON,
                        iconSize,
                        iconSize
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = iconTint
                )
            }

        },
        trailingContent = {
            CheckBox(
                title = "",
                checked = item.isSelected,
                onClick = item.onClick,
                enabled = isSelected,
                showTitle = false,
                shape = CircleShape,
                checkedColor = paletteCheckBox,
                showBorder = false,
                size = NewDimens.dp16.scale(),
                strokeWidth = NewDimens.strokeWidth,
                focusRequester = focusRequester,
                borderColor = paletteCheckBox
            )
        }
    )
}

/**
 * Branches are tried top to bottom and the first match wins, so the highest tier reached by title
 * prefix, parsed height or width is chosen. For example, "720p" with width 1280 gives HD, "1080p"
 * with width 3840 gives 4K because of the width, and "480p" with width 0 gives SD.
 */
private fun qualityIconResource(title: String, width: Int): Int? {
    val normalizedTitle = title.lowercase()
    // Check if this is the Auto resolution option
    if (normalizedTitle.startsWith("auto")) {
        // Titles starting with auto get no badge, whatever their width.
        return null
    }
    // Extract height from resolution string (e.g., "1080p" -> 1080)
    val videoHeight = parseResolutionHeight(normalizedTitle)

    return when {
        normalizedTitle.startsWith("4k") ||
                normalizedTitle.startsWith("uhd") ||
                normalizedTitle.startsWith("ultra") ||
                (videoHeight != null && videoHeight >= 2160) ||
                // The video width is checked as well
                width >= 3840 -> R.drawable.ic_quality_4k

        normalizedTitle.startsWith("full hd") ||
                normalizedTitle.startsWith("fhd") ||
                (videoHeight != null && videoHeight >= 1080) ||
                width >= 1920 -> R.drawable.ic_quality_full_hd

        // Checked only after the 4K and Full HD branches, so a title like "hd 1080p" still gets
        // the Full HD icon through its parsed height.
        normalizedTitle.startsWith("hd") ||
                (videoHeight != null && videoHeight >= 720) ||
                width >= 1280 -> R.drawable.ic_quality_hd

        // Reached only when no prefix matched and width is below 1280; a title with no parsable
        // number then returns null.
        videoHeight != null && videoHeight in 1..719 -> R.drawable.ic_quality_sd

        else -> null
    }
}

/**
 * Looks first for a two-to-four digit number followed by optional spaces and a p, so "1080p" and
 * "720 p" both give their numbers. Otherwise it takes the first two-to-four digit number that
 * stands alone between word boundaries, and returns null if there is none.
 */
private fun parseResolutionHeight(title: String): Int? {
    val normalizedTitle = title.lowercase()
    val pPattern = Regex("(\\d{2,4})\\s*p")
    val pMatch = pPattern.find(normalizedTitle)
    if (pMatch != null) {
        pMatch.groupValues.getOrNull(1)?.toIntOrNull()?.let { return it }
    }
    // Letters and digits are both word characters, so a number joined to letters, as in
    // "1920x1080", has no boundary around it and yields null.
    val numericPattern = Regex("\\b(\\d{2,4})\\b")
    val match = numericPattern.find(normalizedTitle)
    return match?.groupValues?.getOrNull(1)?.toIntOrNull()
}

/**
 * Lays out an optional back button followed by the title in a row. The back button carries
 * focusRequester so the list can move focus up to it. Down on the button sends focus to
 * backFocusRequester and consumes the key.
 */
@Composable
private fun PanelHeader(
    title: String,
    showBack: Boolean,
    onBack: () -> Unit,
    focusRequester: FocusRequester,
    backFocusRequester: FocusRequester
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = NewDimens.dp16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showBack) {
            // The Surface has no content: it is a clickable square that shows accentColor normally
            // and primaryTextColor when focused.
            Surface(
                onClick = { onBack() },
                modifier = Modifier
                    .size(NewDimens.dp40.scale())
                    .focusRequester(focusRequester)
                    .onKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown) {
                            when (event.key) {
                                Key.DirectionDown -> {
                                    backFocusRequester.requestFocus()
                                    true
                                }

                                else -> false
                            }
                        } else {
                            false
                        }
                    },
                shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(NewDimens.dp24)),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = accentColor,
                    focusedContainerColor = primaryTextColor
                )
            ) {

            }
            Spacer(modifier = Modifier.width(NewDimens.headerSpacing))
        }
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium)
        )
    }
}
