/*
 * Renders one device row: an icon for the device type, tinted by whether this is the current
 * device, next to either the device's name and OS or an edit view supplied by the fragment. All
 * inputs are fixed at construction except editableItem, a shared State that is read during
 * composition. When that state changes, recomposition moves the row between its display and edit
 * forms. Only the row whose item equals the state's value shows the editor.
 */
package by.a1.smartphone.screens.personal.devices

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import by.a1.common.users.dtos.UserDeviceData
import by.a1.smartphone.R

/**
 * Holds one device's display data. `editableItem` is shared across rows and holds the device being
 * edited, or null. `fragment` supplies the composable used in edit mode.
 */
class DeviceItemContent(
	private val isCurrent: Boolean,
	private val typePainter: Painter,
	private val item: UserDeviceData,
	private val name: String,
	private val os: String,
	private val editableItem: State<UserDeviceData?>,
	private val fragment: DevicesFragment
) {

	// Content of the draggable device row; the box scope itself is not used
	@Composable
	operator fun invoke(scope: BoxScope) {
		// идет отображение базовой информации об устройстве
		Row(
			modifier =
			Modifier
				.fillMaxWidth()
				.wrapContentHeight()
				.padding(16.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			// The 42dp icon uses `action_v3` for the current device and `purple_v3` for any other
			// device, so the current device stands out.
			Image(
				painter = typePainter,
				contentDescription = null,
				modifier = Modifier.size(42.dp),
				colorFilter = ColorFilter.tint(color = if (isCurrent) colorResource(id = R.color.action_v3) else colorResource(id = R.color.purple_v3))
			)
			// Its horizontal padding keeps the text 8dp away from the icon.
			Column(
				modifier = Modifier
					.wrapContentHeight()
					.padding(horizontal = 8.dp),
				verticalArrangement = Arrangement.Top,
				horizontalAlignment = Alignment.Start
			) {
				// Reading `.value` here subscribes this row to the state. The comparison uses
				// `UserDeviceData` equality. Because `item` is non-null, a match means the value
				// is non-null, so the `let` below always runs in this branch.
				if (editableItem.value == item) {
					// идет отображение редактирования информации об устройстве
					editableItem.value?.let { fragment.EditTextView(it) }
				} else {
					// идет отображение базовой информации об устройстве
					Text(
						text = name,
						modifier = Modifier
							.fillMaxWidth()
							.wrapContentHeight(),
						color = colorResource(id = R.color.white_v3),
						overflow = TextOverflow.Ellipsis,
						maxLines = 1,
						style = MaterialTheme.typography.subtitle2
					)
					// The OS line is SemiBold for the current device and Medium otherwise. Like
					// the name, it is cut to one ellipsized line.
					Text(
						text = os,
						modifier = Modifier
							.fillMaxWidth()
							.wrapContentHeight(),
						color = colorResource(id = R.color.light_purple_v3),
						style = MaterialTheme.typography.body2,
						fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Medium,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1
					)
				}
			}
		}
	}

}
