/*
 * Builds the fixed list of contact entries for the feedback settings page, reading strings through
 * the Resources of the application singleton.
 */
package by.a1.androidTv.screens.settings.feedback

import android.content.res.Resources

import androidx.lifecycle.ViewModel

import by.a1.androidTv.R
import by.a1.common.TvApplication

class SettingsPageFeedbackViewModel : ViewModel() {
    private val applicationInstance = TvApplication.instance
    /**
     * Resolved once at construction, so TvApplication.instance must already be set when this
     * ViewModel is created.
     */
    private val resources: Resources = applicationInstance.resources

    /**
     * Builds a new list and reads the strings again on each call, ordered phone, email, then the
     * QR image; only the QR entry has null text.
     */
    fun getFeedbacks(): List<SettingsFeedbackItem> = listOf(
        SettingsFeedbackItem(
            header = resources.getString(R.string.settings_feedback_call_header),
            type = SettingsFeedbackItemType.TEXT_WITH_ICON,
            img = R.drawable.ic_settings_feedback_call,
            text = resources.getString(R.string.phone_for_feedback)
        ),
        SettingsFeedbackItem(
            header = resources.getString(R.string.settings_feedback_email_header),
            type = SettingsFeedbackItemType.TEXT_WITH_ICON,
            img = R.drawable.ic_settings_feedback_email,
            text = resources.getString(R.string.email_for_feedback)
        ),
        SettingsFeedbackItem(
            header = resources.getString(R.string.settings_feedback_qr_header),
            type = SettingsFeedbackItemType.IMG,
            img = R.drawable.img_qr_feedback_screen,
            text = null
        ),
    )
}
