/*
 * Draws a full-screen page from a FullScreenDialogWithStateData: an optional cropped background
 * image, a content slot, and a bottom area holding at most two action buttons or a progress
 * spinner. Whatever the content slot draws, the buttons and spinner sit above it in the same Box,
 * aligned to the bottom centre. Button clicks go back to the caller together with the current
 * data.state, so the caller can tell which state the page was in when the user chose. When no
 * content is passed, DefaultFullScreenContent shows the title, image and description, each only if
 * present.
 */
package by.a1.smartphone.screens.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import by.a1.common.composable.Dimens
import by.a1.common.widgets.ButtonGradientM3
import by.a1.common.widgets.TextButtonM3

/**
 * The bottom area never shows more than this many buttons. Extra entries in data.buttons are
 * dropped, so with three buttons only the first two appear.
 */
private const val MAX_DIALOG_BUTTONS_COUNT = 2

@Composable
fun <State : Any> FullScreenWithState(
    data: FullScreenDialogWithStateData<State>,
    modifier: Modifier = Modifier,
    isVisibleButtons: Boolean = true,
    buttonsModifier: Modifier = Modifier.padding(
        start = Dimens.dimen16dp,
        end = Dimens.dimen16dp,
        bottom = WindowInsets.navigationBars.asPaddingValues()
            .calculateBottomPadding() + Dimens.dimen30dp
    ),
    onButtonClick: (State, FullScreenDialogButtonData) -> Unit = { _, _ -> },
    content: @Composable BoxScope.(FullScreenDialogWithStateData<State>) -> Unit = {
        DefaultFullScreenContent(it)
    }
) {
    // Keyed on the buttons list, so the capped list is built again only when data.buttons changes,
    // not on every recomposition.
    val visibleButtons = remember(data.buttons) {
        data.buttons.take(MAX_DIALOG_BUTTONS_COUNT)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first so that it stays behind the content and the buttons. When the resource id is
        // null, no background layer is added.
        data.backgroundImgResId?.let { backgroundImgResId ->
            Image(
                painter = painterResource(backgroundImgResId),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // The content slot comes before the buttons, so in this Box the buttons or spinner are
        // drawn over it wherever the two overlap.
        content(data)
        if (isVisibleButtons) {
            // While loading, the spinner takes the place of the buttons and gets the same
            // buttonsModifier, so it sits in the spot the buttons would fill. If isVisibleButtons
            // is false, neither one is shown.
            if (data.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .then(buttonsModifier),
                )
            } else if (visibleButtons.isNotEmpty()) {
                // Captures the whole data object, so the callback receives the state that was
                // current when this handler was built. Since the key is data, a new data object
                // gives a new handler.
                val onButtonClickHandler = remember(data, onButtonClick) {
                    { buttonData: FullScreenDialogButtonData ->
                        onButtonClick(data.state, buttonData)
                    }
                }
                FullScreenDialogButtons(visibleButtons, Modifier.align(Alignment.BottomCenter).then(buttonsModifier), onButtonClickHandler)
            }
        }
    }

}

@Composable
internal fun <State : Any> BoxScope.DefaultFullScreenContent(
    data: FullScreenDialogWithStateData<State>
) {
    // Centred in the Box and scrollable, so a long description scrolls inside the page instead of
    // being clipped.
    Column(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.dimen16dp)
            .padding(vertical = Dimens.dimen24dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val title = data.title

        // A null, empty or whitespace-only title is left out completely.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
            )
        }

        val imgResId = data.imgResId
        // The spacer is added only together with the image, so no extra gap appears when there is
        // no image.
        if (imgResId != null) {
            Spacer(modifier = Modifier.height(Dimens.dimen24dp))
            // The aspect ratio sets the height from the final width, so an image 320dp wide gets
            // 180dp of height.
            Image(
                painter = painterResource(imgResId),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 360.dp)
                    .aspectRatio(16 / 9f),
                contentScale = ContentScale.Fit
            )
        }

        val description = data.description
        if (!description.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(Dimens.dimen24dp))
            Text(
                text = description,
                modifier = Modifier
                    .widthIn(max = 420.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}

@Composable
private fun FullScreenDialogButtons(
    buttons: List<FullScreenDialogButtonData>,
    modifier: Modifier = Modifier,
    onButtonClick: (FullScreenDialogButtonData) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen16dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The list is capped here as well, so this composable shows no more than two buttons even
        // when it is called with a longer list.
        buttons.take(MAX_DIALOG_BUTTONS_COUNT).forEach { buttonData ->
            val onClickHandler = remember(onButtonClick, buttonData) {
                { onButtonClick(buttonData) }
            }

            // The click lambda is remembered per button and callback, so each button keeps the
            // same lambda from one recomposition to the next.
            FullScreenDialogButton(
                buttonData = buttonData,
                onClick = onClickHandler
            )
        }
    }
}

@Composable
private fun FullScreenDialogButton(
    buttonData: FullScreenDialogButtonData,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The button type picks the widget, and both kinds fill the width of the column.
    when (buttonData.type) {
        ButtonType.Gradient -> {
            ButtonGradientM3(
                onClick = onClick,
                modifier = modifier.fillMaxWidth(),
                enabled = buttonData.enabled,
                height = Dimens.dimen50dp,
            ) {
                Text(
                    text = buttonData.text,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.button
                )
            }
        }

        ButtonType.Text -> {
            TextButtonM3(
                onClick = onClick,
                modifier = modifier.fillMaxWidth(),
                enabled = buttonData.enabled
            ) {
                Text(
                    text = buttonData.text,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.button,
                )
            }
        }
    }
}
