/*
 * Maps a page state, read from a PageStateHandler's state flow, onto Compose UI inside a
 * full-size, centred Box. BindPageToComposable asks the handler to collect state whenever the
 * lifecycle is resumed, then recomposes on each new state. For each state it shows loading,
 * unauthorized, offline, empty, content or error output, using the caller's slot where one is
 * given and a built-in default otherwise. The offline and error retry actions call the same
 * collectStateIfNeeded as the lifecycle hook. The private ErrorMessage draws the defaults: a
 * centred title plus an optional button at the bottom.
 */
package by.a1.common.ui.pagestate

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteUpG
import by.a1.uikit.view.button.NewButton

@Composable
fun <T> BindPageToComposable(
    stateHandler: PageStateHandler<T>,
    onAuthClick: (() -> Unit)? = null,
    unauthorizedContent: (@Composable (() -> Unit))? = null,
    loadingContent: (@Composable (() -> Unit))? = null,
    errorContent: (@Composable (String, String, () -> Unit) -> Unit)? = null,
    showEmptyMessage: Boolean = true,
    content: @Composable (T) -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle

    // Collects the page state each time the screen reaches RESUMED
    LaunchedEffect(Unit) {
        // repeatOnLifecycle starts this block on every move to RESUMED and cancels it when the
        // lifecycle drops below that state. LaunchedEffect(Unit) is keyed to a constant, so
        // recomposition does not relaunch it.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            stateHandler.collectStateIfNeeded()
        }
    }

    // collectAsState without an initial value works on a StateFlow, so the first frame already
    // shows the handler's current state.
    val viewState by stateHandler.state.collectAsState()

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Copied to a local val because the delegated viewState cannot be smart-cast; the is
        // checks below then give access to content and message.
        val pageState = viewState

        if (pageState is PageState.Loading) {
            if (loadingContent != null) {
                loadingContent()
            } else {
                CircularProgressIndicator(modifier = Modifier.wrapContentSize())
            }
        }

        if (pageState is PageState.Unauthorized) {
            if (unauthorizedContent != null) {
                unauthorizedContent()
            } else {
                ErrorMessage(
                    stringResource(R.string.unauthorized_message),
                    stringResource(R.string.authorize_button)
                ) {
                    // With no onAuthClick, the default button is still drawn, but clicking it does
                    // nothing.
                    onAuthClick?.invoke()
                }
            }
        }

        if (pageState is PageState.Offline) {
            val title = stringResource(R.string.offline_message)
            val errorText = stringResource(R.string.retry_button)
            val callToAction = { stateHandler.collectStateIfNeeded() }

            if (errorContent != null) {
                errorContent(title, errorText, callToAction)
            } else {
                ErrorMessage(title, errorText) { callToAction() }
            }
        }

        if (pageState is PageState.Empty) {
            val emptyData = pageState.content
            if (showEmptyMessage) {
                // Passing a null button text and a null click handler makes ErrorMessage draw the
                // text alone.
                ErrorMessage(stringResource(R.string.empty_message), null, null)
            } else {
                content(emptyData)
            }
        }

        if (pageState is PageState.Content) {
            val contentData = pageState.content
            content(contentData)
        }

        // Unlike Offline, the state's own message becomes the title given to errorContent or
        // ErrorMessage, with the retry label as the button text.
        if (pageState is PageState.Error) {
            val errorText = pageState.message
            val callToAction = stringResource(R.string.retry_button)
            val onClick = { stateHandler.collectStateIfNeeded() }

            if (errorContent != null) {
                errorContent(errorText, callToAction, onClick)
            } else {
                ErrorMessage(errorText, callToAction) { onClick() }
            }
        }
    }
}

/**
 * An extension on BoxScope so the align modifiers can place the title at the centre and the button
 * at BottomCenter of the caller's Box.
 */
@Composable
private fun BoxScope.ErrorMessage(
    title: String?,
    message: String?,
    onClick: (() -> Unit)?,
) {
    if (title != null) {
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Center)
                .padding(NewDimens.dp32.dp),
            color = paletteUpG,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
    }

    // The button needs both a label and a handler; if either is missing, as in the empty case,
    // only the title is shown.
    if (message != null && onClick != null) {
        NewButton(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.BottomCenter)
                .padding(NewDimens.dp32.dp),
            text = message,
            onClick = { onClick() },
        )
    }
}
