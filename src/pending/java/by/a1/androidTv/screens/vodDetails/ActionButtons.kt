/*
 * Draws an Android TV row of VOD actions (text buttons, a placeholder button with a spinner, and
 * round icons) in which the row itself is the only focusable element. Left and right keys move a
 * shared selected index, and Enter runs the action at that index. Each child draws itself as
 * focused only while the row holds focus and its index matches. Two effects request or release row
 * focus, depending on the player controller's initial content and on flags about other blocks on
 * the screen.
 */
package by.a1.androidTv.screens.vodDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import by.a1.androidTv.R
import by.a1.androidTv.main.localPlayerUiController
import by.a1.androidTv.screens.base.Loading
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.Button
import by.a1.common.composable.Dimens

@Composable
fun VodActionsRow(
    modifier: Modifier = Modifier,
    actions: List<VodAction>,
    requestFocusWhenLoaded: Boolean = false,
    restoreRecommendationsFocus: Boolean,
    focusedSeriesBlock: MutableState<Boolean>,
    restoreSeriesBlockFocus: MutableState<Boolean>
) {
    // Attached to the row modifier below, so both LaunchedEffect blocks can focus or release the
    // whole row.
    val requester = remember { FocusRequester() }

    val controller = localPlayerUiController.current

    // Reruns whenever initialContent changes but acts only once it is null. If
    // requestFocusWhenLoaded is false it frees focus; otherwise it takes focus only when neither
    // the recommendations nor the series block is keeping or restoring focus.
    LaunchedEffect(controller.initialContent.value) {
        if (controller.initialContent.value == null) {
            if(!requestFocusWhenLoaded){
                requester.freeFocus()
            } else if (
                !restoreRecommendationsFocus
                && !focusedSeriesBlock.value
                && !restoreSeriesBlockFocus.value
            ) {
                requester.requestFocus()
            }
        }
    }

// ── общий «умный» фокус для Buttons и Icons ─────────
    var isRowFocused by remember { mutableStateOf(false) }
    // Index into actions shared by all children; it starts at 0 and is not reset when actions
    // changes.
    var focusedIndex by remember { mutableIntStateOf(0) }

    // Returns false without moving at index 0. It needs no key because its bounds do not depend on
    // actions.
    val onPrev: () -> Boolean = remember {
        {
            if (focusedIndex > 0) { focusedIndex--; true } else false
        }
    }
    // Keyed on actions so the lastIndex bound tracks the current list; with three actions at index
    // 2 it returns false and the index stays 2.
    val onNext: () -> Boolean = remember(actions) {
        {
            if (focusedIndex < actions.lastIndex) { focusedIndex++; true } else false
        }
    }
    val onEnter: () -> Boolean = remember(actions) {
        {
            // getOrNull means an index past the end of the list invokes nothing, yet the lambda
            // still returns true.
            actions.getOrNull(focusedIndex)?.action?.invoke(); true
        }
    }

    // The key handlers and the focus listener sit on the same focusable node that the requester
    // targets, so isRowFocused reflects the row's own focus state.
    val row = modifier
        .onKeyEvent(left = onPrev, right = onNext, enter = onEnter)
        .onFocusChanged { isRowFocused = it.hasFocus }
        .focusRequester(requester)
        .focusable()

    Row(
        row,
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        actions.forEachIndexed { index, action ->

            val isElementSelected = isRowFocused && focusedIndex == index

            // Keying by id keeps each child's remembered state tied to its action when the list
            // reorders or changes.
            key(action.id) {
                when (action) {
                    is VodAction.Button -> {
                        val text      = action.text
                        // The wrapper lambda is recreated only when action changes, so Button sees
                        // a stable callback across recompositions.
                        val onClicked = remember(action) { { action.action() } }

                        Button(
                            text = text,
                            onClicked = onClicked,
                            forceFocused = isElementSelected,
                            modifier = Modifier.widthIn(min = Dimens.dimen200dp),
                        )
                    }

                    is VodAction.ButtonLoading -> {
                        // A text-less Button with the same minimum width as a normal button, with
                        // the spinner layered centred on top, so the row width stays close to the
                        // loaded state.
                        Box(
                            modifier = Modifier.widthIn(min = Dimens.dimen200dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Button(
                                forceFocused = isElementSelected,
                                modifier = Modifier.widthIn(min = Dimens.dimen200dp),
                            )
                            Loading(
                                modifier = Modifier.size(Dimens.dimen24dp),
                                foreground = Color.White
                            )
                        }
                    }

                    is VodAction.Icon -> {
                        ActionIcon(action, isElementSelected)
                    }
                }
            }
        }

        // Runs once when the row content first composes and, unlike the effect above, ignores the
        // recommendations and series-block flags.
        LaunchedEffect(Unit) {
            if (requestFocusWhenLoaded) {
                requester.requestFocus()
            }
        }
    }
}

/* ───── круг-иконка ───── */
@Composable
fun ActionIcon(icon: VodAction.Icon, focused: Boolean) {
    // Chooses the drawable by the on/off state of the icon.
    val studioIconRes = if (icon.isOn) icon.iconOn else icon.iconOff

    // When not focused, a fully transparent gradient keeps the background a Brush in both
    // branches.
    val bg =
        if (focused)
            Brush.verticalGradient(
                listOf(
                    colorResource(id = R.color.active_gradient_first_v3),
                    colorResource(id = R.color.active_gradient_second_v3)
                )
            )
        else
            Brush.verticalGradient(
                listOf(Color.Transparent, Color.Transparent)
            )

    Box(
        Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(bg),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(studioIconRes),
            contentDescription = null,
            modifier = Modifier
                .size(23.dp)
                .align(Alignment.Center),
            tint = Color.White
        )
    }
}
