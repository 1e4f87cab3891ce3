/*
 * Selects how a feedback entry renders: image alone, or text beside an icon.
 */
package by.a1.androidTv.screens.settings.feedback

enum class SettingsFeedbackItemType {
    IMG,
    TEXT_WITH_ICON
}
