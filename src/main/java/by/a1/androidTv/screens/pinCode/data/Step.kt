package by.a1.androidTv.screens.pinCode.data

/**
 * The steps of the PIN page: checking the PIN, entering and repeating a new one, and the password
 * route that replaces a forgotten PIN before changing or deleting it.
 */
enum class Step {
    VALIDATE_PIN,
    ENTER_PIN_TO_CREATE,
    REPEAT_PIN_TO_CREATE,
    VALIDATE_PIN_TO_UPDATE,
    ENTER_PIN_TO_UPDATE,
    REPEAT_PIN_TO_UPDATE,
    VALIDATE_PIN_TO_DELETE,
    ENTER_PASSWORD_TO_UPDATE,
    ENTER_PASSWORD_TO_DELETE,
}
