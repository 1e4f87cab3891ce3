package by.a1.androidTv.newscreens.helper.manager.notification

/** Kind of a global notification. */
enum class NotificationType {
    NOTIFICATION,
    SUCCESS,
    WARNING,
    ERROR,
}
