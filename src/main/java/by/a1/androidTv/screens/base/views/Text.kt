/*
 * Two composables draw centered Material text, Message in body1 with adjustable alignment and
 * Title in h5, always centered.
 */
package by.a1.androidTv.screens.base.views

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import by.a1.common.composable.Dimens

/**
 * The default modifier adds Dimens.dimen8dp vertical padding; passing any modifier replaces it, so
 * that padding is lost unless re-added.
 */
@Composable
fun Message(
    text: String,
    modifier: Modifier = Modifier.padding(0.dp, Dimens.dimen8dp),
    textAlign: TextAlign = TextAlign.Center
) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = textAlign,
        style = MaterialTheme.typography.body1,
    )
}

/**
 * Default vertical padding is Dimens.dimen16dp, likewise dropped when a modifier is given.
 */
@Composable
fun Title(
    text: String,
    modifier: Modifier = Modifier.padding(0.dp, Dimens.dimen16dp)
) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h5
    )
}
