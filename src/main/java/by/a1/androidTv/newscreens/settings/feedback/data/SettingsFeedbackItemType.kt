package by.a1.androidTv.newscreens.settings.feedback.data

/** How a feedback item shows: text with an icon, or an image (QR code). */
enum class SettingsFeedbackItemType {
    TEXT_WITH_ICON,
    IMG,
}
