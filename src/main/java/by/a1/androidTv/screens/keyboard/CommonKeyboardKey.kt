package by.a1.androidTv.screens.keyboard

interface CommonKeyboardKey {
    val keyCode: Int
    val text: String
    fun isBlocked(): Boolean
    val buttonType: KeyboardButtonTypes
}

/**
 * Returns the variant of this key for the given blocked state if the key supports blocking,
 * otherwise the key itself.
 */
fun CommonKeyboardKey.applyBlockState(isBlocked: Boolean): CommonKeyboardKey {
    // Keys that are not Blockable ignore isBlocked and are returned unchanged.
    return if (this is Blockable) {
        withBlocked(isBlocked)
    } else {
        this
    }
}
