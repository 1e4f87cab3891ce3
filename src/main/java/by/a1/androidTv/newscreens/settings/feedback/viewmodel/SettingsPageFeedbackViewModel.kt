/*
 * Builds the three entries of the settings feedback screen from application string and drawable
 * resources: two icon-with-text entries, then one image-only entry with no text.
 */
package by.a1.androidTv.newscreens.settings.feedback.viewmodel

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.settings.feedback.data.SettingsFeedbackItemData
import by.a1.androidTv.newscreens.settings.feedback.data.SettingsFeedbackItemType
import by.a1.common.TvApplication

class SettingsPageFeedbackViewModel : ViewModel() {

    /**
     * Taken from the application singleton, which must already exist when this view model is
     * created.
     */
    private val tvApplication: TvApplication = TvApplication.instance
    private val resources: Resources =
        tvApplication.resources

    /**
     * Each call creates a fresh list and re-reads every string, in the order the screen lists
     * them.
     */
    fun createItems(): List<SettingsFeedbackItemData> = listOf(
        SettingsFeedbackItemData(
            header = resources.getString(R.string.x2),
            type = SettingsFeedbackItemType.TEXT_WITH_ICON,
            img = R.drawable.N,
            text = resources.getString(R.string.C1),
        ),
        SettingsFeedbackItemData(
            header = resources.getString(R.string.y2),
            type = SettingsFeedbackItemType.TEXT_WITH_ICON,
            img = R.drawable.O,
            text = resources.getString(R.string.Y)
        ),
        SettingsFeedbackItemData(
            header = resources.getString(R.string.B2),
            type = SettingsFeedbackItemType.IMG,
            img = R.drawable.j0,
            text = null,
        )
    )
}
