package by.a1.common.cleanarchitecture.domain.model.configs.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize needs every property to be writable to a Parcel, so both nested items are Parcelable
 * too.
 */
@Parcelize
data class AuthConfigItem(
    val loginForm: AuthConfigLoginFormItem,
    val metaDescription: AuthConfigMetaDescriptionItem,
) : Parcelable
