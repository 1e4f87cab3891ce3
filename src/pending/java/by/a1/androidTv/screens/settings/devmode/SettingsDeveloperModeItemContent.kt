/*
 * Renders the developer-mode rows of a settings lazy list: a class whose Content draws the first
 * focusable row, and a top-level composable that draws a captioned config box as the second row.
 * Each row shows its focus border only while the page is focused and the shared focusIndex equals
 * its own index, 0 or 1. Both rows write their window position and height into the same anchor
 * holders. Only the first row reacts to the enter key, by setting showChangeServerUrlPopUpWindow
 * to true.
 */
package by.a1.androidTv.screens.settings.devmode

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp

import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.outlineShadow
import by.a1.common.composable.Dimens
import by.a1.common.devmode.DeveloperModeState
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import by.a1.androidTv.R
import by.a1.common.utils.onBackgroundHigh

/**
 * All fields are state holders owned by the caller, so writes made here during layout or key
 * handling are seen by the caller. focusRequesters must hold at least one element, because index 0
 * is read.
 */
class SettingsDeveloperModeItemContent(
    private val focusRequesters: List<FocusRequester>,
    private val pageIsFocused: MutableState<Boolean>,
    private val focusIndex: MutableIntState,
    private val anchorBoxPosition: MutableState<Offset>,
    private val anchorBoxHeight: MutableIntState,
    private val showChangeServerUrlPopUpWindow: MutableState<Boolean>,
    private val anchorBoxWidth: MutableState<Dp>,
    private val developerModeState: State<DeveloperModeState>,
) {
    /**
     * Declared on LazyItemScope, so it can only be called inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .outlineShadow(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Read during composition, so any change to pageIsFocused or focusIndex recomposes
            // this row. For example, focusIndex 1 gives false here even while the page is focused.
            val hasFocus = pageIsFocused.value && focusIndex.intValue == 0

            // focusRequester comes before focusable so that focusRequesters[0] can move focus to
            // this box. The enter handler returns true, which marks the key event as consumed
            // after it raises the pop-up flag.
            BoxWithConstraints(
                modifier = Modifier
                    .focusRequester(focusRequesters[0])
                    .focusable()
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .borderIfFocused(hasFocus)
                    .padding(Dimens.dimen16dp)
                    .onGloballyPositioned { coordinates ->
                        // Window position and height of the first item
                        anchorBoxPosition.value = coordinates.localToWindow(Offset.Zero)
                        // These values are updated whenever the box's global position changes, so
                        // scrolling keeps the anchor current. The config box below writes the same
                        // holders, so whichever box was positioned last decides the values.
                        anchorBoxHeight.intValue = coordinates.size.height
                    }
                    .onKeyEvent(enter = {
                        showChangeServerUrlPopUpWindow.value = true
                        true
                    }),
                content = {
                    with(SettingsDeveloperModeBoxContent(anchorBoxWidth, hasFocus, developerModeState)) {
                        // The inner content gets the hasFocus value computed above, together with
                        // the caller's anchorBoxWidth and developerModeState holders.
                        Content()
                    }
                }
            )
        }
    }
}

/**
 * Draws a caption and a second focusable box, at index 1, that shows developerModeState's
 * textConfig. focusRequesters must hold at least two elements. It has no enter handler and takes
 * no pop-up flag.
 */
@Composable
internal fun LazyItemScope.SettingsDeveloperModeItemContent(
    focusRequesters: List<FocusRequester>,
    pageIsFocused: MutableState<Boolean>,
    focusIndex: MutableIntState,
    anchorBoxPosition: MutableState<Offset>,
    anchorBoxHeight: MutableIntState,
    developerModeState: State<DeveloperModeState>,
) {
                Column(modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()) {
                    Text(
                        text = "Android config:",
                        style = MaterialTheme.typography.body2.copy(
                            color = MaterialTheme.colors.onBackgroundHigh.copy(alpha = 0.85f),
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily(Font(R.font.nunito_sans_medium))
                        )
                    )
                    // Unlike the first row, this box applies outlineShadow to itself rather than
                    // to its enclosing Column, and it computes its focus check inline.
                    Box(modifier = Modifier
                .focusRequester(focusRequesters[1])
                .focusable()
                .fillMaxWidth()
                .wrapContentHeight()
                .outlineShadow()
                .borderIfFocused(
                    pageIsFocused.value && focusIndex.intValue == 1
                )
                .padding(Dimens.dimen16dp)
                .onGloballyPositioned {
                    // Remember where the config box sits so the anchor can follow it
                    anchorBoxPosition.value = it.localToWindow(Offset.Zero)
                    // These writes go to the same holders the first row uses, so they replace its
                    // position and height whenever this box is positioned after it.
                    anchorBoxHeight.intValue = it.size.height
                }) {
                        // developerModeState.value is read during composition, so a new
                        // DeveloperModeState recomposes this text.
                        Text(
                            text = developerModeState.value.textConfig,
                            style = MaterialTheme.typography.body1.copy(
                                color = MaterialTheme.colors.onBackgroundHigh,
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily(Font(R.font.nunito_sans_regular))
                            )
                        )
                    }
                }
}
