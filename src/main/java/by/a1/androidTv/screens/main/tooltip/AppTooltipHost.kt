/*
 * Provides a tooltip controller to descendants through a composition local and draws app content
 * inside a TooltipWrapper driven by that controller's tooltip state. While the tooltip is open,
 * the host's modifier gains D-pad up, down, left and enter handlers that each return true. Tooltip
 * content is a row holding the description text and a single button. Once the tooltip is open and
 * ready, an effect moves focus onto that button, retrying over several frames.
 */
package by.a1.androidTv.screens.main.tooltip

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.tooltip.data.TooltipData
import by.a1.uikit.view.tooltip.state.TooltipState
import by.a1.uikit.view.tooltip.state.rememberTooltipState
import by.a1.uikit.view.tooltip.ui.TooltipWrapper

import kotlinx.coroutines.android.awaitFrame

/**
 * The default factory throws, so reading this outside an AppTooltipHost fails during composition
 * instead of returning a detached controller.
 */
val LocalAppTooltipController = staticCompositionLocalOf<AppTooltipController> {
    error("AppTooltipController is not provided")
}

@Composable
fun AppTooltipHost(
    modifier: Modifier = Modifier,
    controller: AppTooltipController = rememberAppTooltipController(),
    content: @Composable BoxScope.() -> Unit,
) {
    // Descendants of content read this same controller, so a tooltip they open is shown by this
    // host's wrapper.
    CompositionLocalProvider(LocalAppTooltipController provides controller) {
        TooltipWrapper(
            controller.tooltipState,
            modifier.runIf(controller.tooltipState.isOpen) {
                onDpadKeyWithHold(
                    onUpClick = { true },
                    onDownClick = { true },
                    onLeftClick = { true },
                    onEnterClick = { true },
                )
            },
            null,
            content = { content() },
            tooltipContainerContent = { tooltipData, tooltipState ->
                DefaultAppTooltipContent(tooltipData = tooltipData, tooltipState = tooltipState)
            },
        )
    }
}

@Composable
fun rememberAppTooltipController(): AppTooltipController {
    val tooltipState = rememberTooltipState()
    // Keyed on the state instance, so the controller is rebuilt only when rememberTooltipState
    // yields a new state object.
    return remember(tooltipState) { AppTooltipController(tooltipState) }
}

@Composable
private fun DefaultAppTooltipContent(
    tooltipData: TooltipData,
    tooltipState: TooltipState,
) {
    val density = LocalDensity.current
    val firstButtonFocusRequester = remember { FocusRequester() }
    var buttonHasFocus by remember { mutableStateOf(false) }
    val spacing = NewDimens.dp12
    val tooltipMaxButtonWidth = NewDimens.dp120.scale()
    // Converts a pixel fraction of the tooltip width to a dp number: for example 1000 px times 0.5
    // at density 2 gives 250, so the text below is capped at 175 dp.
    val tooltipMaxTextWidth = with(density) { (tooltipState.tooltipWidth * tooltipData.maxTooltipWidthPercentMaxWidth).toDp().value }
    val titleTextStyle = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)

    Row(
        modifier = Modifier.padding(NewDimens.dp12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Text(
            text = tooltipData.description,
            modifier = Modifier.widthIn(max = (tooltipMaxTextWidth * 0.7f).dp),
            style = titleTextStyle,
            maxLines = 4,
            overflow = TextOverflow.Ellipsis,
        )

        Spacer(modifier = Modifier.width(spacing.dp))

        NewButton(
            modifier = Modifier
                .focusRequester(firstButtonFocusRequester)
                .onFocusChanged { state -> buttonHasFocus = state.isFocused }
                .widthIn(max = tooltipMaxButtonWidth.value.dp),
            text = tooltipData.buttonText,
            cornerRadius = NewDimens.dp12.dp,
            onClick = tooltipData.onClick,
        )
    }

    // The effect restarts when the open flag, ready flag, shown data or button focus changes,
    // cancelling any retry loop still running.
    LaunchedEffect(
        tooltipState.isOpen,
        tooltipState.isReady,
        tooltipState.tooltipData,
        buttonHasFocus,
    ) {
        // Focus is requested only while the tooltip is open, ready and the button is not already
        // focused.
        if (!tooltipState.isOpen) return@LaunchedEffect
        if (!tooltipState.isReady) return@LaunchedEffect
        if (buttonHasFocus) return@LaunchedEffect

        // The button may not be attached yet, so retry focusing it over a few frames.
        repeat(8) {
            awaitFrame()
            // Stops at the first successful request; if all eight frames fail, nothing retries
            // until one of the keys changes.
            if (firstButtonFocusRequester.requestFocus()) return@LaunchedEffect
        }
    }
}
