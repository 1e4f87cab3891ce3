/*
 * Parcelable pair of flags telling whether email confirmation and phone confirmation are turned
 * on.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthConfigConfirmationItem(
    val emailConfirmation: Boolean,
    val phoneConfirmation: Boolean,
) : Parcelable
