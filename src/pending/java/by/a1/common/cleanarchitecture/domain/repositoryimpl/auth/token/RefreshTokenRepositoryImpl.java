/*
 * Holds the AuthApi and AccessTokenMapper that a token-refresh repository needs. Toothpick
 * supplies both through the constructor, which checks each by name before storing it in a public
 * final field.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.auth.token;

import by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper;
import by.a1.common.cleanarchitecture.network.interceptors.AuthApi;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.RefreshTokenRepository;

@InjectConstructor
public final class RefreshTokenRepositoryImpl implements RefreshTokenRepository {

    public final AuthApi authApi;
    public final AccessTokenMapper accessTokenMapper;

    /**
     * Both fields are final, so the pair set here stays fixed for the life of the instance.
     */
    public RefreshTokenRepositoryImpl(AuthApi authApi, AccessTokenMapper accessTokenMapper) {
        Intrinsics.checkNotNullParameter(authApi, "authApi");
        Intrinsics.checkNotNullParameter(accessTokenMapper, "accessTokenMapper");
        this.authApi = authApi;
        this.accessTokenMapper = accessTokenMapper;
    }
}
