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
            // The focus border and the box content only show focus while the whole page holds
            // focus and this item is at index 0.
            val hasFocus = pageIsFocused.value && focusIndex.intValue == 0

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
                        // Height is in pixels, unlike anchorBoxWidth, which is in Dp.
                        anchorBoxHeight.intValue = coordinates.size.height
                    }
                    .onKeyEvent(enter = {
                        showChangeServerUrlPopUpWindow.value = true
                        true
                    }),
                content = {
                    with(SettingsDeveloperModeBoxContent(anchorBoxWidth, hasFocus, developerModeState)) {
                        Content()
                    }
                }
            )
        }
    }
}
