/*
 * Parcelable holder for the minimum login and password lengths, kept exactly as passed in with no
 * range checks.
 */
package by.a1.common.cleanarchitecture.domain.model.configs.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthConfigFieldsFormatItem(
    val loginMinLength: Int,
    val passwordMinLength: Int,
) : Parcelable
