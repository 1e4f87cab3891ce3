package by.a1.common.cleanarchitecture.data.model.configs.auth

import com.google.gson.annotations.SerializedName

/**
 * Missing paths default to "", so check for blank as well as null before using one.
 */
data class AuthConfigMetaDescriptionResponse(
    @SerializedName("eula_path")
    val eulaPath: String? = "",
    @SerializedName("privacy_path")
    val privacyPath: String? = "",
    @SerializedName("start_eula_path")
    val startEulaPath: String? = "",
    @SerializedName("privacy_additional_path")
    val privacyAdditionalPath: String? = "",
    @SerializedName("copyright_text")
    val copyrightText: String? = "",
)
