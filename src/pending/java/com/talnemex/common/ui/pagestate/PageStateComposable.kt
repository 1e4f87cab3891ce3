/*
 * Renders a screen from a PageStateHandler: the handler's state flow is collected as Compose
 * state, unwrapped, and matched against PageState kinds inside a full-size, top-aligned column.
 * Content hands its data to the caller's lambda, Loading shows a spinner, and the other kinds go
 * through ErrorMessage with a message and an optional button. Data is requested through
 * collectStateIfNeeded, both on each resume and from the retry buttons, so new results reach the
 * screen only through stateFlow.
 */
package com.talnemex.common.ui.pagestate

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.talnemex.common.R
import com.talnemex.common.utils.secondaryTextColor
import com.talnemex.common.widgets.ButtonM3

import kotlinx.coroutines.launch

@Composable
fun <T> BindPageToComposable(
    stateHandler: PageStateHandler<T>,
    onSignInPressed: (() -> Unit)? = null,
    content: @Composable (T) -> Unit
) {
    // Taken from the current LocalLifecycleOwner so the effect below follows the lifecycle of the
    // hosting screen.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Refreshes the page state each time the screen is resumed.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts once per composition, and repeatOnLifecycle reruns the block
        // on every entry to RESUMED and cancels it when the lifecycle drops below that state.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { stateHandler.collectStateIfNeeded() }
    }
    val state by stateHandler.stateFlow.collectAsState()
    // This scope is cancelled when the composable leaves the composition, which also cancels any
    // retry that is still running.
    val coroutineScope = rememberCoroutineScope()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val pageState = state.unwrap()
        if (pageState is PageState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .wrapContentSize()
            )
        }
        // The lambda passed here is never null, so the log-in button is shown even when
        // onSignInPressed is null, and tapping it then does nothing.
        if (pageState is PageState.NoData) {
            ErrorMessage(
                errorMessage = stringResource(id = R.string.need_login),
                buttonText = stringResource(id = R.string.log_in),
                onClick = { onSignInPressed?.invoke() }
            )
        }
        if (pageState is PageState.Failure) {
            ErrorMessage(
                errorMessage = stringResource(id = R.string.error_common),
                buttonText = stringResource(id = R.string.repeat),
                onClick = { coroutineScope.launch { stateHandler.collectStateIfNeeded() } }
            )
        }
        if (pageState is PageState.Empty) {
            pageState.payload
            ErrorMessage(
                errorMessage = stringResource(id = R.string.nothing_to_show),
                buttonText = null,
                onClick = null
            )
        }
        if (pageState is PageState.Content) {
            // The is-check narrows only to Content with an unknown type argument, so the cast
            // restores T before the data is passed to content.
            content((pageState as PageState.Content<T>).data)
        }
        if (pageState is PageState.Error) {
            ErrorMessage(
                errorMessage = pageState.getError(),
                buttonText = stringResource(id = R.string.repeat),
                onClick = { coroutineScope.launch { stateHandler.collectStateIfNeeded() } }
            )
        }
    }
}

@Composable
private fun ColumnScope.ErrorMessage(
    errorMessage: String?,
    buttonText: String?,
    onClick: (() -> Unit)?
) {
    // The text and the button are independent: a null message skips the text, and the button needs
    // both buttonText and onClick, so the Empty state (both null) shows only its message.
    if (errorMessage != null) {
        Text(
            text = errorMessage,
            color = MaterialTheme.colors.secondaryTextColor(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterHorizontally)
                .padding(dimensionResource(id = R.dimen.container_padding)),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1
        )
    }
    if (buttonText != null && onClick != null) {
        ButtonM3(
            onClick = { onClick() },
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.CenterHorizontally)
                .padding(dimensionResource(id = R.dimen.container_padding))
        ) {
            Text(text = buttonText)
        }
    }
}
