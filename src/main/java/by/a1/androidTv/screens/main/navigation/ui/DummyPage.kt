/*
 * Shows a full-screen placeholder that centres the page name and id, and requests focus for itself
 * once it is composed.
 */
package by.a1.androidTv.screens.main.navigation.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.RequestFocus
import by.a1.uikit.theme.paletteLowI

@Composable
fun DummyPage(pageId: String, pageName: String) {
    // remember keeps one requester across recompositions, so RequestFocus always targets the box
    // it is attached to.
    val contentFocus = remember { FocusRequester() }
    // A blank name, either empty or whitespace only, falls back to the string resource, so the
    // text is never the id alone.
    val displayName = if (pageName.isBlank()) {
        stringResource(R.string.e1)
    } else {
        pageName
    }
    // The box carries both the requester and the focus target, so focus lands on the whole page
    // rather than only on the text.
    Box(modifier = Modifier.fillMaxSize().focusRequester(contentFocus).focusTarget(),
        contentAlignment = Alignment.Center) {
        Text(
            modifier = Modifier.focusable(),
            text = "$displayName $pageId",
            style = MaterialTheme.typography.bodyLarge.copy(paletteLowI)
        )
    }
    RequestFocus(contentFocus, false)
}
