package by.a1.androidTv.screens.aboutSystem.personalData

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

/** Modifier block attached to the first profile item so it can take the initial focus. */
internal fun firstItemFocusModifier(
    firstItemFocusRequester: FocusRequester
): @Composable Modifier.() -> Modifier = { focusRequester(firstItemFocusRequester) }
