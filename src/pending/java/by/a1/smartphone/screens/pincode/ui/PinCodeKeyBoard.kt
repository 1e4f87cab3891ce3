/*
 * Draws a PIN keypad whose rows come from the caller's nested list, one Row per inner list and one
 * button per item, stacked with 12dp gaps. A Confirm item becomes an action button titled with
 * confirmText that calls onConfirmClick. Every other item is a key button that reports its own key
 * value through onKeyboardKeyClick.
 */
package by.a1.smartphone.screens.pincode.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import by.a1.common.composable.Dimens
import by.a1.smartphone.screens.pincode.data.PinCodeKeyboardItem
import by.a1.smartphone.screens.pincode.data.isClearOneSymbol
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeKey

@Composable
fun PinCodeKeyboard(
	keyboardRows: List<List<PinCodeKeyboardItem>>,
	confirmText: String,
	onKeyboardKeyClick: (CommonPinCodeKey) -> Unit,
	onClearInput: () -> Unit,
	onConfirmClick: () -> Unit
) {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(bottom = Dimens.dimen8dp),
		verticalArrangement = Arrangement.spacedBy(Dimens.dimen12dp),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		keyboardRows.forEach { row ->
			Row(
				modifier = Modifier.fillMaxWidth(),
				horizontalArrangement = Arrangement.spacedBy(Dimens.dimen12dp),
				verticalAlignment = Alignment.CenterVertically
			) {
				// Each item gets weight 1f, so the buttons in a row share its width equally after
				// the 12dp gaps. A row with fewer items therefore gets wider buttons.
				row.forEach { keyboardItem ->
					when (keyboardItem) {
						PinCodeKeyboardItem.Confirm -> {
							PinCodeActionKey(
								modifier = Modifier.weight(1f),
								height = Dimens.dimen50dp,
								title = confirmText,
								onClick = onConfirmClick
							)
						}

						is PinCodeKeyboardItem.Key -> {
							PinCodeKey(
								modifier = Modifier.weight(1f),
								height = Dimens.dimen50dp,
								key = keyboardItem.key,
								onClick = {
									onKeyboardKeyClick(keyboardItem.key)
								},
								onClearInput = if (keyboardItem.key.isClearOneSymbol) {
									onClearInput
								} else {
									null
								}
							)
						}
					}
				}
			}
		}
	}
}
