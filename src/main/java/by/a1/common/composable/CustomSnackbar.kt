/*
 * Shows queued snackbars as rounded coloured bars pinned to the bottom centre of a full-screen
 * box. The message sits on the left, and an optional action label on the right dismisses the
 * current snackbar when tapped. Spacing depends on a boolean resource.
 */
package by.a1.common.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign

import by.a1.common.R

@Composable
fun CustomSnackbarHost(
	snackbarHostState: SnackbarHostState,
	backgroundColor: Color = Color.Black,
	textColor: Color = Color.White,
	textAlign: TextAlign = TextAlign.Start
) {
	val context = LocalContext.current

	Box(
		modifier = Modifier.fillMaxSize(),
		contentAlignment = Alignment.BottomCenter
	) {
		// When the leanback resource is true, the bar is inset on all sides by a fixed padding;
		// otherwise it only clears the navigation bar.
		SnackbarHost(
			hostState = snackbarHostState,
			modifier = if (context.resources.getBoolean(R.bool.is_leanback))
				Modifier
					.fillMaxWidth()
					.padding(Dimens.dimen20dp)
			else
				Modifier
					.fillMaxWidth()
					.navigationBarsPadding(),
			snackbar = { snackbarData ->
				Box(
					modifier = Modifier
						.fillMaxWidth()
						.background(
							backgroundColor,
							shape = RoundedCornerShape(Dimens.dimen10dp)
						),
					contentAlignment = Alignment.TopStart
				) {
					Row(
						modifier = Modifier.fillMaxWidth(),
						horizontalArrangement = Arrangement.SpaceBetween,
						verticalAlignment = Alignment.CenterVertically,
					) {
						// With weight 1f the message takes whatever width the label leaves, so the
						// label keeps its natural size at the row's end.
						Text(
							text = snackbarData.message,
							modifier = Modifier
								.padding(Dimens.dimen10dp)
								.fillMaxWidth()
								.weight(1f),
							color = textColor,
							style = MaterialTheme.typography.body1,
   textAlign = textAlign
						)

						// The label is read from the host state rather than from snackbarData;
						// when it is null, only the message is drawn.
						snackbarHostState.currentSnackbarData?.actionLabel?.let {
							// Keyed on the host state, this lambda is kept across recompositions.
							// It looks up the current data at click time, so it dismisses whatever
							// snackbar is showing then and does nothing if none is.
							val onClick: () -> Unit = remember(snackbarHostState) {
								{ snackbarHostState.currentSnackbarData?.dismiss() }
							}
							Text(
								text = it,
								modifier = Modifier
									.padding(end = Dimens.dimen10dp)
									.clickable(
										onClick = onClick,
									),
								color = textColor,
								textAlign = TextAlign.Start
							)
						}
					}
				}
			}
		)
	}
}
