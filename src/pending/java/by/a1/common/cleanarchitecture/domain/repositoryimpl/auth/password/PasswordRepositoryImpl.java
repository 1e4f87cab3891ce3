/*
 * Implements the password repository. Toothpick builds it through the constructor marked
 * InjectConstructor, with the matching factory supplying an ApiProvider and two mappers from the
 * injection scope.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.password;

import by.a1.common.cleanarchitecture.data.mapper.auth.password.CodeValidityMapper;
import by.a1.common.cleanarchitecture.data.mapper.auth.password.PasswordResetWithoutConfirmationStatusMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PasswordRepository;

@InjectConstructor
public final class PasswordRepositoryImpl implements PasswordRepository {

    public final ApiProvider apiProvider;

    public PasswordRepositoryImpl(
            final ApiProvider apiProvider,
            final CodeValidityMapper codeValidityMapper,
            final PasswordResetWithoutConfirmationStatusMapper passwordResetWithoutConfirmationStatusMapper) {
        // All three arguments, the two mappers included, go through the null check before
        // apiProvider is stored.
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(codeValidityMapper, "codeValidityMapper");
        Intrinsics.checkNotNullParameter(passwordResetWithoutConfirmationStatusMapper, "passwordResetWithoutConfirmationStatusMapper");
        this.apiProvider = apiProvider;
    }
}
