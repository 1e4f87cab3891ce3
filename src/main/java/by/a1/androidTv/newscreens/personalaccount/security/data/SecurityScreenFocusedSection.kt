package by.a1.androidTv.newscreens.personalaccount.security.data

/** Section of the security page that holds focus, in focus order. */
enum class SecurityScreenFocusedSection {
    CHANGE_PASSWORD_BUTTON_SECTION,
    PIN_CONTAINER_SECTION,
    CHANGE_PIN_BUTTON_SECTION,
    PARENT_CONTROL_SECTION,
}
