/*
 * Android TV sign-in view model that extends the shared SignInViewModel with a fixed list of four
 * QR document entries, a reset of the entered credentials and error, and a background
 * user-availability check.
 */
package by.a1.androidTv.newscreens.signin.viewmodel

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.signin.data.SignInDocumentQr
import by.a1.common.viewmodels.SignInViewModel
import com.talnemex.kotlin.extensions.coroutine.launchIO

class SignInAndroidTvViewModel : SignInViewModel() {
    /**
     * The strings are read from resources once, when the view model is built, so the list keeps
     * those texts for the life of the instance.
     */
    private val qrDocuments =
        listOf(
            SignInDocumentQr(
                resources.getString(R.string.Y2),
                R.drawable.n0,
            ),
            SignInDocumentQr(
                resources.getString(R.string.K1),
                R.drawable.l0,
            ),
            SignInDocumentQr(
                resources.getString(R.string.A1),
                R.drawable.k0,
            ),
            SignInDocumentQr(
                resources.getString(R.string.K2),
                R.drawable.m0,
            )
        )


    fun resetFields() {
        loginState.value = ""
        passwordState.value = ""
        confirmationErrorState.value = null
    }

    fun getQrDocuments() = qrDocuments

    fun updateUserAvailability(login: String) {
        // The check runs in a coroutine tied to viewModelScope, so it is cancelled when the view
        // model is cleared, and this method returns before the check finishes.
        viewModelScope.launchIO {
            checkUserAvailability(login, false)
        }
    }
}
