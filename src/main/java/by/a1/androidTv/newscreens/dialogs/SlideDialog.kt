/*
 * Shows a side panel that slides in from the right edge of the enclosing Box and slides out again
 * when needShow turns false. needShow drives a transition state: a keyed effect sets its target
 * and, when showing, moves focus onto the panel once it is on screen. A dark overlay is drawn
 * behind the panel while the transition reports it as visible. The panel shows a custom or plain
 * title, the caller's content, and an optional bottom button. Back presses and the button each run
 * their own callback first and then onClose.
 */
package by.a1.androidTv.newscreens.dialogs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.androidTv.newscreens.base.BlackOverlay
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.gradientBrush
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.TvClickDirection
import by.a1.uikit.view.modifier.runIf
import by.a1.uikit.view.modifier.tvClickable

import kotlinx.coroutines.android.awaitFrame

@Composable
fun BoxScope.SlideDialog(
    modifier: Modifier = Modifier,
    needShow: Boolean,
    title: String,
    buttonText: String = stringResource(R.string.close),
    titleContent: @Composable (() -> Unit)? = null,
    showButton: Boolean = true,
    showOverlay: Boolean = true,
    heightFraction: Float = 1 / 2f,
    backgroundColor: Color? = null,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = NewDimens.dp48.dp,
        vertical = NewDimens.dp28.dp,
    ),
    onClose: (() -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    onButtonClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val focusRequester = remember { FocusRequester() }

    // Starting from false means even a first composition with needShow already true animates in
    // instead of appearing at once.
    val state = remember { MutableTransitionState(false) }

    // Keyed on needShow, so each change cancels the previous run; an unfinished focus wait is
    // dropped when the dialog is hidden.
    LaunchedEffect(needShow) {
        state.targetState = needShow

        if (!needShow) return@LaunchedEffect

        // во время показа диалога ждём два кадра и запрашиваем фокус
        repeat(2) { awaitFrame() }
        // The Box holding the requester exists only inside AnimatedVisibility, so the frames let
        // it be composed and attached before focus is requested.
        focusRequester.requestFocus()
    }

    // currentState changes only when the transition settles, so the overlay appears after the
    // slide-in and stays until the slide-out ends.
    if (state.currentState && showOverlay) BlackOverlay()

    // The offset lambdas return the full width, so the panel starts just past the right edge and
    // leaves the same way.
    AnimatedVisibility(
        visibleState = state,
        modifier = Modifier.align(Alignment.CenterEnd),
        enter = slideInHorizontally(
            animationSpec = spring(
                dampingRatio = 0.85f,
                stiffness = 250f,
            ),
        ) { it } + fadeIn(),
        exit = slideOutHorizontally(
            animationSpec = spring(
                dampingRatio = 0.9f,
                stiffness = 300f,
            ),
        ) { it } + fadeOut(),
    ) {
        Box(
            modifier
                .fillMaxHeight()
                .fillMaxSize(heightFraction)
                .run {
                    // A null backgroundColor falls back to the theme gradient.
                    if (backgroundColor == null) {
                        background(gradientBrush)
                    } else {
                        background(backgroundColor)
                    }
                }
                .focusRequester(focusRequester)
                .runIf(onBack != null) {
                    // The back handler is added only when onBack is set; it calls onBack, then
                    // onClose.
                    tvClickable(
                        direction = TvClickDirection.Back,
                        onClick = {
                            onBack?.invoke()
                            onClose?.invoke()
                        },
                        interactionSource = remember { MutableInteractionSource() },
                    )
                },
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(contentPadding),
                verticalArrangement = Arrangement.Top,
            ) {
                // weight(1f) takes all height left after the button, which keeps the button at the
                // bottom.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp),
                ) {
                    // A custom titleContent wins over title; a blank title with no titleContent
                    // shows no heading.
                    if (titleContent != null) {
                        titleContent()
                    } else if (title.isNotBlank()) {
                        SectionTitle(
                            Modifier,
                            title,
                            FontWeight.Bold,
                            32.sp,
                            false,
                        )
                    }

                    content()
                }

                if (showButton) {
                    // Clicking calls onButtonClick, then onClose, so onClose runs whether or not
                    // onButtonClick is set.
                    NewButton(
                        modifier = Modifier.fillMaxWidth().padding(top = NewDimens.dp12.dp),
                        buttonType = ButtonType.OutlinedButton,
                        height = NewDimens.dp36.dp,
                        text = buttonText,
                        onClick = {
                            onButtonClick?.invoke()
                            onClose?.invoke()
                        },
                    )
                }
            }
        }
    }
}
