/*
 * Renders a TV technical-information panel in one of three forms chosen from a view model's state
 * flow: a shimmer while loading, an error box with a retry button, or a list of label/value rows
 * above a request button. TechnicalInformationScreen collects that state, reports each dialogState
 * change to the caller, and routes focus from the caller's focusRequester to the retry button or
 * to the request box. Pressing enter on the request box calls showRequestDialog and then
 * measureSpeedInfo. That box can take focus only while timeLeft is zero or below.
 * TechnicalInformationItem lays out one bold title and a right-aligned value, which scrolls as a
 * marquee when isActive is true.
 */
package by.a1.androidTv.newscreens.personalaccount.technicalinformation.ui

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.EmptyBox
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.data.TechnicalInformationDialogState
import by.a1.androidTv.newscreens.personalaccount.technicalinformation.viewmodel.TechnicalInformationScreenViewModel
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.base.shimmer
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.buttonBackgroundColor
import by.a1.uikit.theme.buttonDisabledTextColor
import by.a1.uikit.theme.buttonTextColor
import by.a1.uikit.theme.errorBackgroundColor
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.button.data.ButtonType
import by.a1.uikit.view.modifier.runIf

/**
 * Chooses a branch on every state emission, checked in order loading, error, content.
 * pageIsFocused is shared by the error and content branches, so whichever branch is on screen owns
 * the focus styling.
 */
@Composable
fun TechnicalInformationScreen(
        focusRequester: FocusRequester,
        isActive: Boolean,
        forceContentFocus: MutableState<Boolean>,
        showRequestDialog: () -> Unit,
        onDialogStateChanged: (TechnicalInformationDialogState) -> Unit
    ) {

    // The factory lambda runs only when the owning ViewModelStoreOwner has no instance yet, so the
    // same view model survives recompositions and keeps its state.
    val technicalInformationScreenViewModel: TechnicalInformationScreenViewModel = viewModel {
        TechnicalInformationScreenViewModel()
    }

    // collectAsState turns the flow into Compose state, so each new state value recomposes this
    // function and may switch the branch below.
    val state by technicalInformationScreenViewModel.getStateFlow().collectAsState()

    var pageIsFocused by remember { mutableStateOf(false) }

    // Keyed on dialogState, so the callback fires once on first composition and again only when
    // the dialog state actually changes, not on every recomposition.
    LaunchedEffect(state.dialogState) { onDialogStateChanged(state.dialogState) }

    when {

        // Loading wins over error: if both flags are true, only the shimmer is shown.
        state.isLoading -> {

            TechnicalInformationScreenShimmer()

        }

        state.isError -> {

            // Remembered only while the error branch is in composition; leaving and re-entering
            // the branch creates a fresh requester.
            val errorButtonFocusRequester = remember { FocusRequester() }
            val errorButtonText = stringResource(id = R.string.retry)
            var isErrorButtonFocused by remember { mutableStateOf(false) }
            // Reading the flag here makes the branch recompose when it flips and gives the first
            // effect a key that restarts it.
            val isForced = forceContentFocus.value

            // A forced request pulls focus to the outer box. Its onFocusChanged then sets
            // pageIsFocused, which restarts the next effect and moves focus on to the retry
            // button.
            LaunchedEffect(isForced) { if (forceContentFocus.value) focusRequester.requestFocus() }
            // Focus on the page is passed on to the retry button
            LaunchedEffect(pageIsFocused) { if (pageIsFocused || forceContentFocus.value) errorButtonFocusRequester.requestFocus() }

            // The box is focusable so the caller's focusRequester and D-pad navigation have a
            // target. hasFocus stays true while the button inside it holds focus.
            Box(
                modifier = Modifier.fillMaxSize()
                    .focusRequester(focusRequester)
                    .onFocusChanged { pageIsFocused = it.hasFocus }
                    .focusable()
            ) {
                EmptyBox(
                    title = stringResource(id = R.string.technical_information_error),
                    color = errorBackgroundColor,
                    verticalContent = {
                        NewButton(
                            modifier = Modifier
                                .focusRequester(errorButtonFocusRequester)
                                .onFocusChanged { isErrorButtonFocused = it.hasFocus },
                            isFocused = pageIsFocused && isErrorButtonFocused,
                            isLoading = false,
                            text = errorButtonText,
                            horizontalPadding = NewDimens.dp16.dp,
                            onClick = {
                                forceContentFocus.value = true
                                technicalInformationScreenViewModel.getSpeedTestLink()
                            }
                        )
                    }
                )
            }

        }

        else -> {

            val text = stringResource(id = R.string.technical_information_title)
            // For example, timeLeft = 5 gives isCountdownRunning = true and enabled = false, while
            // timeLeft = 0 enables the request box again.
            val isCountdownRunning = state.timeLeft > 0
            val enabled = !isCountdownRunning
            val contentColor = if (!isCountdownRunning) buttonTextColor else buttonDisabledTextColor
            // The test tag lets UI tests find the content branch of this screen.
            val modifier = Modifier
                .testTag("account_tech_info_screen")
                .fillMaxSize()

            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                SectionTitle(
                    modifier = Modifier.padding(bottom = NewDimens.dp40.dp),
                    text = text
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shimmer()
                        .padding(horizontal = NewDimens.dp40.dp, vertical = NewDimens.contentVerticalPadding),
                    verticalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
                    horizontalAlignment = Alignment.Start
                ) {

                    TechnicalInformationItem(
                        title = stringResource(id = R.string.technical_information_value),
                        value = state.lastRequestId,
                        isActive = isActive
                    )

                    TechnicalInformationItem(
                        title = stringResource(id = R.string.speed_test_link),
                        value = state.speedTestLink,
                        isActive = isActive
                    )

                    TechnicalInformationItem(
                        title = stringResource(id = R.string.ip_address),
                        value = state.information.ipAddress,
                        isActive = isActive
                    )

                    // The Unix time is shown as the raw number from toString, without date
                    // formatting.
                    TechnicalInformationItem(
                        title = stringResource(id = R.string.time),
                        value = state.information.deviceTimeUnix.toString(),
                        isActive = isActive
                    )

                    TechnicalInformationItem(
                        title = stringResource(id = R.string.app_version),
                        value = state.information.appVersion,
                        isActive = isActive
                    )

                }

                // This box, not the button inside it, carries focus and key handling, and it draws
                // a border when pageIsFocused is true.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = NewDimens.dp16.dp)
                        .shimmer()
                        .borderIfFocused(pageIsFocused)
                        .runIf(enabled) {
                            this
                                .focusRequester(focusRequester)
                                .onFocusChanged { focusState -> pageIsFocused = focusState.hasFocus }
                                .onDpadKeyWithHold(onEnterClick = {
                                    showRequestDialog()
                                    technicalInformationScreenViewModel.measureSpeedInfo()
                                    true
                                })
                        }
                        .focusable(enabled = enabled),
                    contentAlignment = Alignment.Center
                ) {
                    // onClick is empty because enter is handled by the surrounding box. isEnabled
                    // and isFocused only mirror the box's state for display.
                    NewButton(
                        buttonType = ButtonType.Button,
                        onClick = {},
                        isEnabled = enabled,
                        height = NewDimens.buttonHeight,
                        isFocused = pageIsFocused,
                        isLoading = false,
                        text = state.buttonName,
                        horizontalPadding = NewDimens.buttonHorizontalPadding,
                    )
                }

            }

        }

    }

}

/**
 * Builds one single-line row. Long values either marquee-scroll (when active) or are cut with an
 * ellipsis.
 */
@Composable
fun TechnicalInformationItem(
    title: String,
    value: String,
    isActive: Boolean
) = Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
) {

    // The title is limited to one line with an ellipsis and sits before the value with 16 dp of
    // end padding.
    Text(
        modifier = Modifier.padding(end = NewDimens.dp16.dp),
        text = title,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
    )

    // With iterations set to Int.MAX_VALUE the marquee keeps looping for as long as isActive is
    // true. When it is false, the modifier is skipped and overflow falls back to an ellipsis.
    Text(
        modifier = Modifier.runIf(isActive) { basicMarquee(iterations = Int.MAX_VALUE) },
        text = value,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.End,
        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Normal)
    )

}
