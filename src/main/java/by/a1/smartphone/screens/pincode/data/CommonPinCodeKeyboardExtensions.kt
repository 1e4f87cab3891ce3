/*
 * Sorts keypad keys by type and applies a pressed key to the entered PIN string.
 * createPinCodeKeyboard copies the shared key list with the toggle that matches the current
 * visibility. handlePinCodeKey returns the new text: digits append, the delete key drops the last
 * character, and toggle keys keep the text and run the callback.
 */
package by.a1.smartphone.screens.pincode.data

import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeDigitKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeKey
import by.a1.smartphone.screens.pincode.data.key.CommonPinCodeUtilityKey

fun CommonPinCodeKey.isDigit(): Boolean {
    return this is CommonPinCodeDigitKey
}

fun CommonPinCodeKey.isClearOneSymbol(): Boolean {
    return this is CommonPinCodeUtilityKey.ClearOneSymbol
}

fun CommonPinCodeKey.isVisibleText(): Boolean {
    return this is CommonPinCodeUtilityKey.VisibleTextKey
}

fun CommonPinCodeKey.isInVisibleText(): Boolean {
    return this is CommonPinCodeUtilityKey.InVisibleTextKey
}

fun CommonPinCodeKey.isVisibilityToggle(): Boolean {
    return isVisibleText() || isInVisibleText()
}

/**
 * Each call returns a new mapped list, so the lazy numericKeys list is never changed.
 */
fun createPinCodeKeyboard(isTextVisible: Boolean = false): List<CommonPinCodeKey> {
    return CommonPinCodeKeyData.numericKeys.withPinCodeTextVisibility(isTextVisible)
}

// Swaps the visibility toggle key for the one matching the current text visibility.
private fun List<CommonPinCodeKey>.withPinCodeTextVisibility(isTextVisible: Boolean): List<CommonPinCodeKey> {
    val toggleKey = if (isTextVisible) {
        CommonPinCodeUtilityKey.InVisibleTextKey
    } else {
        CommonPinCodeUtilityKey.VisibleTextKey
    }

    return map { key ->
        if (key.isVisibilityToggle()) {
            toggleKey
        } else {
            key
        }
    }
}

private fun String.removeLastPinCodeSymbol(): String {
    val lastSymbolIndex = length - 1
    // Empty input stays empty, and "123" becomes "12".
    return if (lastSymbolIndex >= 0) take(lastSymbolIndex)
    else ""
}

private fun String.appendPinCodeDigit(key: CommonPinCodeKey, maxLength: Int = Int.MAX_VALUE): String {
    // Non-digit keys and full strings return the text as it is. With maxLength 4, "1234" plus Five
    // stays "1234".
    return if (key !is CommonPinCodeDigitKey) this
    else if (length < maxLength) this + key.text
    else this
}

fun String.handlePinCodeKey(key: CommonPinCodeKey, maxLength: Int = Int.MAX_VALUE, onTextVisibilityToggle: (() -> Unit)? = null): String {
    return when {
        key.isDigit() -> appendPinCodeDigit(key, maxLength)

        key.isClearOneSymbol() -> removeLastPinCodeSymbol()

        key.isVisibilityToggle() -> {
            // Visibility is not part of the string, so only the callback runs. With a null
            // callback, the key does nothing.
            onTextVisibilityToggle?.invoke()
            this
        }

        else -> this
    }
}

fun Boolean.togglePinCodeTextVisibility(): Boolean = !this
