/*
 * Feedback-screen entry with a header, display type, drawable resource and optional text.
 */
package by.a1.androidTv.newscreens.settings.feedback.data

import androidx.annotation.DrawableRes

data class SettingsFeedbackItemData(
  val header: String,
  val type: SettingsFeedbackItemType,
  @DrawableRes val img: Int,
  val text: String?,
)
