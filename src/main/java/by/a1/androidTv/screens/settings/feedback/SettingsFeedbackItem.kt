/*
 * Holds one feedback entry: heading, display type, drawable resource, optional text.
 */
package by.a1.androidTv.screens.settings.feedback

data class SettingsFeedbackItem(
    val header: String,
    val type: SettingsFeedbackItemType,
    val img: Int,
    val text: String?
)
