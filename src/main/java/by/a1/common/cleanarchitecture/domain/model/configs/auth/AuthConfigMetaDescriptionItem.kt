package by.a1.common.cleanarchitecture.domain.model.configs.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Paths and text are stored as given; nothing here checks them for emptiness.
 */
@Parcelize
data class AuthConfigMetaDescriptionItem(
    val eulaPath: String,
    val privacyPath: String,
    val startEulaPath: String,
    val privacyAdditionalPath: String,
    val copyrightText: String,
) : Parcelable
