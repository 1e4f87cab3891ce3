package by.a1.androidTv.screens.keyboard

/**
 * Keyboard key that can provide a variant of itself for a given blocked state.
 */
interface Blockable : CommonKeyboardKey {
    /**
     * Returns the base key type, so the result need not itself be Blockable.
     */
    fun withBlocked(isBlocked: Boolean): CommonKeyboardKey
}
