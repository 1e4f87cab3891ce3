/*
 * Extends the shared sign-in view model for TV by adding document titles paired with QR images, a
 * background check of login availability, and a reset of the form fields.
 */
package by.a1.androidTv.screens.signIn

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.R
import by.a1.common.viewmodels.SignInViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO

/**
 * [SignInViewModel] for the Android TV sign-in screen.
 */
class SignInAndroidTvViewModel : SignInViewModel(isMobile = false) {

    /**
     * The titles are read from resources once, at construction, and are not refreshed afterwards.
     */
    val documentsWithQrResIds: List<Pair<String, Int>> = listOf(
        resources.getString(R.string.user_agreement) to R.drawable.img_qr_voka_service_agreement,
        resources.getString(R.string.privacy_policy) to R.drawable.img_qr_procedure_for_providing_voka_services,
        resources.getString(R.string.personal_data_processing_policy) to R.drawable.img_qr_personal_data_processing_policy,
        resources.getString(R.string.start_user_agreement) to R.drawable.img_qr_user_agreement_start
    )

    fun updateUserAvailability(login: String) {
        // Runs in viewModelScope, so the check ends with the view model's lifetime.
        viewModelScope.launchIO {
            checkUserAvailability(login, false)
        }
    }

    fun clear() {
        // Empties both inputs and drops any submit error, but leaves an availability check that is
        // already running untouched.
        login.value = ""
        password.value = ""
        submitError.value = null
    }
}
