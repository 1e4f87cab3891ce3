/*
 * Shared Compose helpers for a D-pad driven UI: padding taken from dimension resources, scale
 * effects on press and focus, a screen scrolled by keys, progress and status views, a state list
 * that survives recreation, and scroll helpers for lazy lists and grids. In the scale modifiers,
 * pressOnEnterKey emits press and release interactions into one MutableInteractionSource.
 * collectIsPressedAsState turns those into a flag, and animateFloatAsState turns that flag (plus
 * focus, in the second modifier) into the scale applied in graphicsLayer. The lazy scroll helpers
 * read layoutInfo and act only once the viewport has a non-zero size. They report the visible
 * index range back through LaunchedEffect.
 */
package by.a1.common.composable

import android.annotation.SuppressLint
import android.view.KeyEvent
import androidx.annotation.DimenRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.utils.itemCenterOffset
import by.a1.common.utils.itemCenterOffsetVertical
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.launch

/**
 * The 50 is a percentage, so each corner radius is half the shorter side: pill-shaped ends on a
 * wide element, a circle on a square one.
 */
val circleCorner = RoundedCornerShape(50)

/**
 * Both colours are read from resources during composition, so the brush follows the current
 * configuration; the gradient runs top to bottom from the first colour to the second.
 */
@Composable
fun gradientBrush() =
    Brush.verticalGradient(
        listOf(
            colorResource(id = R.color.active_gradient_first_v3),
            colorResource(id = R.color.active_gradient_second_v3),
        ),
    )

/**
 * The copy is remembered with the receiver as key, so a new snapshot list is built only when the
 * source list changes by equality; at that point any edits made to the returned list are
 * discarded.
 */
@Composable
inline fun <reified T> List<T>.toSnapshotStateList(): SnapshotStateList<T> =
    remember(this) { mutableStateListOf(*toTypedArray()) }

@Composable
fun Modifier.dimenPadding(@DimenRes id: Int): Modifier = padding(dimensionResource(id))

/**
 * Each side left null becomes 0.dp, so only the sides given a resource get padding; passing just
 * top yields padding on the top edge alone.
 */
@Composable
fun Modifier.dimenPadding(
    @DimenRes top: Int? = null,
    @DimenRes bottom: Int? = null,
    @DimenRes start: Int? = null,
    @DimenRes end: Int? = null,
): Modifier {
    val topP = if (top != null) dimensionResource(top) else 0.dp
    val bottomP = if (bottom != null) dimensionResource(bottom) else 0.dp
    val startP = if (start != null) dimensionResource(start) else 0.dp
    val endP = if (end != null) dimensionResource(end) else 0.dp

    return padding(start = startP, top = topP, end = endP, bottom = bottomP)
}

/**
 * The vertical resource is applied to both top and bottom and the horizontal one to both start and
 * end; a null value leaves that pair at 0.dp.
 */
@Composable
fun Modifier.dimenPadding(
    @DimenRes vertical: Int? = null,
    @DimenRes horizontal: Int? = null,
): Modifier {
    val verticalP = if (vertical != null) dimensionResource(vertical) else 0.dp
    val horizontalP = if (horizontal != null) dimensionResource(horizontal) else 0.dp

    return padding(horizontal = horizontalP, vertical = verticalP)
}

@Composable
fun dimenPaddingValues(@DimenRes id: Int) = PaddingValues(dimensionResource(id))

/**
 * Same per-side resolution as the Modifier overload, but it returns PaddingValues for parameters
 * such as contentPadding instead of wrapping the modifier.
 */
@Composable
fun dimenPaddingValues(
    @DimenRes top: Int? = null,
    @DimenRes bottom: Int? = null,
    @DimenRes start: Int? = null,
    @DimenRes end: Int? = null,
): PaddingValues {
    val topP = if (top != null) dimensionResource(top) else 0.dp
    val bottomP = if (bottom != null) dimensionResource(bottom) else 0.dp
    val startP = if (start != null) dimensionResource(start) else 0.dp
    val endP = if (end != null) dimensionResource(end) else 0.dp

    return PaddingValues(start = startP, top = topP, end = endP, bottom = bottomP)
}

/**
 * The vertical value sets top and bottom and the horizontal value sets start and end, with null
 * meaning 0.dp.
 */
@Composable
fun dimenPaddingValues(
    @DimenRes vertical: Int? = null,
    @DimenRes horizontal: Int? = null,
): PaddingValues {
    val verticalP = if (vertical != null) dimensionResource(vertical) else 0.dp
    val horizontalP = if (horizontal != null) dimensionResource(horizontal) else 0.dp

    return PaddingValues(horizontal = horizontalP, vertical = verticalP)
}

/**
 * composed gives each element its own interaction source and animation, so pressing one element
 * never scales another. The scale eases to 0.95 while Enter or D-pad center is held and back to 1
 * on release. The enter handler passed to onKeyEvent calls onClick and returns true. focusable at
 * the end lets the element take focus and receive those keys.
 */
fun Modifier.scaleOnClick(onClick: () -> Unit): Modifier =
    composed {
        val interactionSource = remember { MutableInteractionSource() }
        val isPressedAsState = interactionSource.collectIsPressedAsState()
        val isPressedAsStateScale by animateFloatAsState(
            if (isPressedAsState.value) {
                0.95f
            } else {
                1f
            },
            label = "",
        )

        onKeyEvent(enter = {
            onClick()
            true
        }).graphicsLayer {
            scaleX = isPressedAsStateScale
            scaleY = isPressedAsStateScale
        }.pressOnEnterKey(interactionSource).focusable()
    }

/**
 * Pressed takes priority over focused: the target is 0.9 while held, 1.1 while focused, and 1
 * otherwise. So a focused item that is pressed shrinks from 1.1 to 0.9 and returns to 1.1 on
 * release.
 */
fun Modifier.scaleOnClickAndFocus(onClick: () -> Unit): Modifier =
    composed {
        val scope = rememberCoroutineScope()

        val interactionSource = remember { MutableInteractionSource() }
        val isPressedAsState = interactionSource.collectIsPressedAsState()
        val isFocusedAsState = remember { mutableStateOf(false) }

        val isPressedAsStateScale by animateFloatAsState(
            if (isPressedAsState.value) {
                0.9f
            } else {
                if (isFocusedAsState.value) 1.1f else 1f
            },
            label = "",
        )

        // The focus flag is written before the coroutine starts, so playFocusAnimation sees the
        // current focus and does nothing if focus has already left.
        onFocusChanged {
            isFocusedAsState.value = it.isFocused
            if (it.isFocused) {
                scope.launch {
                    playFocusAnimation(isFocusedAsState)
                }
            }
        }.onKeyEvent(enter = {
            onClick()
            true
        }).graphicsLayer {
            scaleX = isPressedAsStateScale
            scaleY = isPressedAsStateScale
        }.pressOnEnterKey(interactionSource).focusable()
    }

/**
 * Plays the focus scale once more on a newly focused item: the flag that drives the scale drops for
 * one frame and comes back, so the item grows again to its focused size.
 */
private suspend fun playFocusAnimation(isFocused: MutableState<Boolean>) {
    // If focus moved away before the coroutine ran, returning here keeps the flag from being
    // raised again on an unfocused item.
    if (!isFocused.value) return
    isFocused.value = false
    // Waiting one frame lets a frame observe the false value, so the animation target really
    // changes before true is set again.
    withFrameNanos { }
    isFocused.value = true
}

/**
 * Reports Enter and D-pad center as press interactions on [interactionSource] while the key is
 * held. The key event itself is not consumed.
 */
private fun Modifier.pressOnEnterKey(interactionSource: MutableInteractionSource): Modifier =
    composed {
        // Holds the Press currently reported, so the matching Release can refer to it; null means
        // no key press is in progress.
        val press = remember { mutableStateOf<PressInteraction.Press?>(null) }
        onPreviewKeyEvent { event ->
            val keyCode = event.nativeKeyEvent.keyCode
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                when (event.nativeKeyEvent.action) {
                    // Repeated ACTION_DOWN events while the key is held are ignored because a
                    // Press is already stored, so each hold emits exactly one Press.
                    KeyEvent.ACTION_DOWN -> if (press.value == null) {
                        val newPress = PressInteraction.Press(Offset.Zero)
                        press.value = newPress
                        interactionSource.tryEmit(newPress)
                    }

                    KeyEvent.ACTION_UP -> press.value?.let {
                        interactionSource.tryEmit(PressInteraction.Release(it))
                        press.value = null
                    }
                }
            }
            // Returning false lets the same key event go on to the onKeyEvent handlers, where
            // Enter triggers the click.
            false
        }
    }

/**
 * Focus is requested once, on first composition, so the screen receives D-pad keys without the
 * user moving to it. Only ACTION_UP of D-pad up or down is consumed, and each one launches a step
 * scroll. Other keys and all ACTION_DOWN events pass through. The size-reading and key modifiers
 * come before verticalScroll, so they measure the visible viewport rather than the full scrolled
 * content.
 */
@Composable
fun Modifier.scrollableScreen(): Modifier {
    val scrollStep = remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    val focusRequester = FocusRequester()
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    return this.onGloballyPositioned { coordinates ->
        // use to scroll 2/3 of the screen on 1 click
        scrollStep.value = (coordinates.size.height * 2 / 3).toFloat()
    }.focusRequester(focusRequester).focusTarget().onKeyEvent { event ->
        var ret = false
        // Integer division applies before the float conversion: a 1000 px tall viewport gives a
        // step of 2000 / 3 = 666, so 666f.
        if (event.nativeKeyEvent.action == KeyEvent.ACTION_UP) {
            when (event.nativeKeyEvent.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    scope.launch {
                        scrollUpByStep(scrollState, scrollStep)
                    }
                    ret = true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    scope.launch {
                        scrollDownByStep(scrollState, scrollStep)
                    }
                    ret = true
                }
            }
        }

        ret
    }.verticalScroll(scrollState)
}

/**
 * Without content, both the track and the filled part have the fixed height Dimens.dimen8dp. With
 * content, the track wraps the content's height and the filled part takes the content's measured
 * height, so the gradient lies behind the content up to the progress fraction. For example, 0.25
 * fills a quarter of the width.
 */
@Composable
fun ProgressLine(
    progress: Float,
    modifier: Modifier = Modifier.fillMaxWidth(),
    color: Color = colorResource(id = R.color.progress_line_bg),
    content: (@Composable (Modifier) -> Unit)? = null,
) {
    Box(
        modifier =
        if (content != null)
            modifier
                .wrapContentHeight()
                .background(color = color)
        else
            modifier
                .height(Dimens.dimen8dp)
                .background(color = color),
    ) {
        // Starts at 0.dp, so with content the filled part has no height until the content has been
        // positioned once and reports its size.
        val cornerHeight = remember {
            mutableStateOf(0.dp)
        }
        Box(
            modifier =
            Modifier
                .fillMaxWidth(progress)
                .height(if (content != null) cornerHeight.value else Dimens.dimen8dp)
                .background(gradientBrush()),
        )
        val density = LocalDensity.current
        // content always above progressLine
        content?.invoke(
            Modifier.onGloballyPositioned { coordinates ->
                cornerHeight.value = with(density) { coordinates.size.height.toDp() }
            },
        )
    }
}

/**
 * Nothing is drawn when the message is null; a supplied modifier replaces the default top padding
 * rather than adding to it.
 */
@Composable
fun ErrorMessage(
    s: String?,
    modifier: Modifier? = null,
) {
    s?.let {
        Text(
            text = it,
            modifier = modifier ?: Modifier.padding(top = Dimens.dimen20dp),
            color = colorResource(id = R.color.red_400),
            style = MaterialTheme.typography.h6,
        )
    }
}

/**
 * With no modifier the indicator is centred in all the space available; a supplied modifier
 * replaces that default sizing.
 */
@Composable
fun Loading(modifier: Modifier? = null) {
    Box(
        modifier = modifier ?: Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * The list is kept through rememberSaveable, so it survives recreation as well as recomposition.
 * elements is used only when no saved value exists, so later changes to it are ignored. Saving
 * stores a plain List and restoring wraps it in a new SnapshotStateList. Only the first element is
 * checked with canBeSaved: a list whose first item cannot be saved throws IllegalStateException,
 * while an empty list is saved without any check.
 */
@Composable
fun <T : Any> rememberMutableStateListOf(elements: List<T>): SnapshotStateList<T> {
    val listSaver = listSaver<SnapshotStateList<T>, T>(
        save = { stateList ->
            if (stateList.isNotEmpty()) {
                val first = stateList.first()
                if (!canBeSaved(first)) {
                    throw IllegalStateException(
                        "${first::class} cannot be saved. By default only types which can be stored in the Bundle " +
                                "class can be saved.",
                    )
                }
            }
            stateList.toList()
        },
        restore = { it.toMutableStateList() },
    )
    return rememberSaveable(saver = listSaver) {
        elements.toMutableStateList()
    }
}

/**
 * Works outside composition by using the application's resources. getDimension returns pixels, and
 * dividing by the display density gives dp, so 24 px at density 2.0 returns 12f.
 */
@SuppressLint("UseRequireInsteadOfGet")
fun getDimenFromNonComposableContext(@DimenRes id: Int): Float {
    val resources = ApplicationBase.instance.resources
    return Dp(resources.getDimension(id) / resources.displayMetrics.density).value
}

/**
 * Does nothing while focusedIndex is negative or the viewport is unmeasured; because layoutInfo is
 * observable state, the block runs once layout completes. The centre offset is computed lazily,
 * when each scroll runs. centerItem true uses itemCenterOffset and false uses
 * itemCenterOffsetVertical.
 */
@Composable
fun LazyListState.EnableScroll(
    focusedIndex: Int,
    centerItem: Boolean = true,
) {
    takeIf {
        focusedIndex >= 0 &&
                layoutInfo.viewportSize.width > 0 &&
                layoutInfo.viewportSize.height > 0
    }?.also { listState ->
        val centerOffset = {
            if (centerItem)
                listState.itemCenterOffset()
            else
                listState.itemCenterOffsetVertical()
        }
        // Keyed on Unit, this runs each time the block enters composition and jumps with no
        // animation; the effect below also runs then and again on every focusedIndex change.
        LaunchedEffect(Unit) {
            listState.scrollToItem(
                index = focusedIndex,
                scrollOffset = centerOffset(),
            )
        }
        LaunchedEffect(focusedIndex) {
            listState.animateScrollToItem(
                index = focusedIndex,
                scrollOffset = centerOffset(),
            )
        }
    }
}

@Composable
fun LazyListState.HandleScroll(
    onScroll: (
        visibleRange: IntRange,
        isLastItem: Boolean,
    ) -> Unit,
) {
    // derivedStateOf limits updates to changes in the visible range, so the effect below does not
    // rerun on every scrolled pixel.
    val visibleRange by remember {
        derivedStateOf {
            layoutInfo.run {
                when {
                    visibleItemsInfo.isEmpty() -> IntRange.EMPTY
                    else -> {
                        val min = visibleItemsInfo.minOf { it.index }.coerceAtLeast(0)
                        val max = visibleItemsInfo.maxOf { it.index }
                        if (max >= 0)
                            min..max
                        else
                            IntRange.EMPTY
                    }
                }
            }
        }
    }
    // Example: items 3..7 visible out of 8 gives range 3..7 and isLastItem true, because 7 >= 8 -
    // 1.
    LaunchedEffect(visibleRange) {
        onScroll(
            visibleRange,
            visibleRange.last >= layoutInfo.totalItemsCount - 1,
        )
    }
}

/**
 * Unlike the list version there is no instant scroll on entry; it scrolls with animation only,
 * keyed on focusedIndex. Any failure thrown by the scroll is caught and dropped by runCatching.
 */
@Composable
fun LazyGridState.EnableScroll(
    focusedIndex: Int,
    centerOffsetIndex: Int = 0,
) {
    val layoutLoaded = focusedIndex >= 0 &&
            layoutInfo.viewportSize.width > 0 &&
            layoutInfo.viewportSize.height > 0
    if (layoutLoaded) LaunchedEffect(focusedIndex) {
        runCatching {
            animateScrollToItem(
                index = focusedIndex,
                scrollOffset = this@EnableScroll.itemCenterOffset(centerOffsetIndex),
            )
        }
    }
}

/**
 * Indices are shifted by firstCardIndex so leading items before the first card are excluded. With
 * firstCardIndex 2 and items 0..9 visible, min is raised to 2 and the reported range is 0..7.
 */
@Composable
fun LazyGridState.HandleGridScroll(
    focusedIndex: Int,
    firstCardIndex: Int = 0,
    gridColumnsCount: Int,
    onScroll: (
        visibleRange: IntRange,
        isLastItem: Boolean,
        rows: Int,
    ) -> Unit,
) {
    val visibleRange by remember {
        derivedStateOf {
            layoutInfo.run {
                when {
                    visibleItemsInfo.isEmpty() -> IntRange.EMPTY
                    else -> {
                        val min = visibleItemsInfo.minOf { it.index }.coerceAtLeast(firstCardIndex)
                        val max = visibleItemsInfo.maxOf { it.index }
                        if (max >= firstCardIndex)
                            (min - firstCardIndex)..(max - firstCardIndex)
                        else
                            IntRange.EMPTY
                    }
                }
            }
        }
    }
    // The effect reruns when the range or the focus changes. isLastItem compares card-relative
    // positions: with 22 items, 4 columns and firstCardIndex 2, it becomes true once the range
    // reaches card 16 (22 - 4 - 2), the start of the last row of 20 cards. The third argument is
    // the focused card's index, or -1 when focus is before the first card.
    LaunchedEffect(visibleRange, focusedIndex) {
        onScroll(
            visibleRange,
            visibleRange.last >= layoutInfo.totalItemsCount - gridColumnsCount - firstCardIndex,
            if (focusedIndex >= firstCardIndex) focusedIndex - firstCardIndex else -1,
        )
    }
}

/**
 * progress is the 0–1 fraction for a determinate 60dp ring, drawn inside a circular
 * radial-gradient background padded by 6dp.
 */
@Composable
fun AnimatedCircularProgressIndicator(
    progress: Float,
    textColor: Color,
    backgroundColor: Color,
    indicatorColor: Color,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(
                        colorResource(id = R.color.progress_line_bg),
                        colorResource(id = R.color.progress_line_bg).copy(alpha = 0.15f)
                    )
                ),
                shape = CircleShape
            )
            .padding(6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        CircularProgressIndicator(
            progress = progress,
            modifier = Modifier
                .size(60.dp),
            color = indicatorColor,
            strokeWidth = 5.dp,
            backgroundColor = backgroundColor
        )
        // The label truncates rather than rounds, so 0.756 shows as 75%.
        Text(
            text = "${(progress * 100).toInt()}%",
            modifier = Modifier
                .align(Alignment.Center),
            color = textColor
        )
    }
}
