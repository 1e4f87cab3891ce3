package by.a1.common.cleanarchitecture.data.mapper.configs.auth

import androidx.compose.runtime.internal.StabilityInferred
import by.a1.common.cleanarchitecture.data.model.configs.auth.AuthConfigMetaDescriptionResponse
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigMetaDescriptionItem
import by.a1.common.cleanarchitecture.mapper.MapperWithNull
import toothpick.InjectConstructor

@InjectConstructor
@StabilityInferred(parameters = 0)
class AuthConfigMetaDescriptionMapper :
    MapperWithNull<AuthConfigMetaDescriptionItem, AuthConfigMetaDescriptionResponse?> {

    override fun map(response: AuthConfigMetaDescriptionResponse?): AuthConfigMetaDescriptionItem {
        // Each string falls back to empty on its own when the response or that field is null.
        // Non-null values, including blank ones, are copied unchanged, so callers should check for
        // emptiness rather than null.
        return AuthConfigMetaDescriptionItem(
            eulaPath = response?.eulaPath .orEmpty(),
            privacyPath = response?.privacyPath .orEmpty(),
            startEulaPath = response?.startEulaPath .orEmpty(),
            privacyAdditionalPath = response?.privacyAdditionalPath .orEmpty(),
            copyrightText = response?.copyrightText .orEmpty()
        )
    }
}
