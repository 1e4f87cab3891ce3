package by.a1.androidTv.newscreens.personalaccount.notifications.data

/** Section of the notifications screen that holds focus. */
enum class PersonalAccountNotificationsSection {
    UNKNOWN,
}
