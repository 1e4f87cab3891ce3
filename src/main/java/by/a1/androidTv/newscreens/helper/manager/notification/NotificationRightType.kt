package by.a1.androidTv.newscreens.helper.manager.notification

/** What a notification shows at its right end. */
enum class NotificationRightType {
    EMPTY,
    TIMER,
    BUTTON,
}
