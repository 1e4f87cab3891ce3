/*
 * Draws an extended floating action button pinned to the bottom centre of the available space,
 * with an optional tinted icon before its label. The parent learns how much room the button takes
 * through onPlaced, which gets the measured height in dp after each layout pass and zero when the
 * button is disposed.
 */
package by.a1.smartphone.composable.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import by.a1.common.utils.onPrimaryHigh
import by.a1.common.widgets.ExtendedFloatingActionButtonM3
import by.a1.smartphone.util.composables.BottomMarginSpacer

@Composable
fun FloatingButton(
	text: String,
	imageId: Int?,
	onClick: () -> Unit,
	onPlaced: (height: Dp) -> Unit,
) {
	// Report zero height once the button leaves the composition
	DisposableEffect(Unit) {
		onDispose {
			onPlaced(0.dp)
		}
	}
	Box(
		modifier = Modifier
			.fillMaxSize()
			.padding(16.dp),
		contentAlignment = Alignment.BottomCenter
	) {
		val density = LocalDensity.current.density
		Column(
			modifier = Modifier
				.wrapContentSize()
				.onGloballyPositioned {
					// Size is in pixels, so dividing by density gives dp; for example, 168 px at
					// density 3.0 reports 56.dp. The value covers the button plus the spacer but
					// not the Box's 16.dp padding.
					onPlaced(Dp(it.size.height / density))
				},
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
			) {
			ExtendedFloatingActionButtonM3(
				text = {
					Row(
						horizontalArrangement = Arrangement.spacedBy(8.dp),
						verticalAlignment = Alignment.CenterVertically,
					) {
						// The icon is drawn only when an id is given; with no content description,
						// accessibility services read just the label.
						imageId?.let {
							Image(
								painter = painterResource(id = it),
								contentDescription = null,
								contentScale = ContentScale.FillWidth,
								colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onPrimaryHigh)
							)
						}
						Text(text = text, style = MaterialTheme.typography.button)
					}
				},
				modifier = Modifier.padding(horizontal = 16.dp),
				onClick = onClick,
				shape = MaterialTheme.shapes.small.copy(CornerSize(25)),
			)
			// The spacer sits inside the measured Column, so its height is included in what
			// onPlaced reports.
			BottomMarginSpacer()
		}
	}
}
