/*
 * Holds fixed string identifiers for the app update buttons as compile-time constants.
 */
package by.a1.common.helper

object GlobalConstants {
    const val APP_UPDATE_BUTTON_INSTALL_ID = "install"
    const val APP_UPDATE_BUTTON_RETRY_ID = "retry"
    const val APP_UPDATE_BUTTON_SKIP_ID = "skip"
    const val APP_UPDATE_BUTTON_IN_MAIN_ID = "in_main"
    const val APP_UPDATE_BUTTON_CLOSE_ID = "close"
}
