/*
 * Supplies the settings documents screen with a fixed list of five entries, each pairing a QR
 * drawable with a caption string read from the application's resources.
 */
package by.a1.androidTv.screens.settings.documents

import androidx.lifecycle.ViewModel
import by.a1.androidTv.R
import by.a1.common.TvApplication

class SettingsDocumentsViewModel : ViewModel() {

    /**
     * Resources are taken from the application singleton once, when the view model is created.
     */
    private val applicationInstance = TvApplication.instance
    private val resources = applicationInstance.resources

    /**
     * This is a getter, not a stored list: every read builds a new list and resolves the five
     * strings again. Ids run 1 to 5 in display order.
     */
    val documents: List<SettingsDocumentsItem>
        get() = listOf(
            SettingsDocumentsItem(
                id = 1,
                img = R.drawable.img_qr_voka_service_agreement,
                text = resources.getString(R.string.user_agreement)
            ),
            SettingsDocumentsItem(
                id = 2,
                img = R.drawable.img_qr_procedure_for_providing_voka_services,
                text = resources.getString(R.string.privacy_policy)
            ),
            SettingsDocumentsItem(
                id = 3,
                img = R.drawable.img_qr_personal_data_processing_policy,
                text = resources.getString(R.string.personal_data_processing_policy)
            ),
            SettingsDocumentsItem(
                id = 4,
                img = R.drawable.img_qr_user_agreement_start,
                text = resources.getString(R.string.start_user_agreement)
            ),
            SettingsDocumentsItem(
                id = 5,
                img = R.drawable.img_qr_cookie_policy,
                text = resources.getString(R.string.settings_documents_cookie)
            )
        )
}
