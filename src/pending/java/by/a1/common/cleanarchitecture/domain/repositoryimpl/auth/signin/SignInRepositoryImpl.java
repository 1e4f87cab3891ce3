/*
 * Implements the sign-in repository, holding the API provider together with the MSISDN-data and
 * access-token mappers. Toothpick constructs it through the InjectConstructor constructor, fed by
 * the matching factory.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.signin;

import by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper;
import by.a1.common.cleanarchitecture.data.mapper.auth.MsisdnDataMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.SignInRepository;

@InjectConstructor
public final class SignInRepositoryImpl implements SignInRepository {

    public final ApiProvider apiProvider;
    public final MsisdnDataMapper msisdnDataMapper;
    public final AccessTokenMapper accessTokenMapper;

    public SignInRepositoryImpl(
            final ApiProvider apiProvider,
            final MsisdnDataMapper msisdnDataMapper,
            final AccessTokenMapper accessTokenMapper) {
        // All three null checks run before any field is assigned.
        Intrinsics.checkNotNullParameter(apiProvider, "apiProvider");
        Intrinsics.checkNotNullParameter(msisdnDataMapper, "msisdnDataMapper");
        Intrinsics.checkNotNullParameter(accessTokenMapper, "accessTokenMapper");
        this.apiProvider = apiProvider;
        this.msisdnDataMapper = msisdnDataMapper;
        this.accessTokenMapper = accessTokenMapper;
    }
}
