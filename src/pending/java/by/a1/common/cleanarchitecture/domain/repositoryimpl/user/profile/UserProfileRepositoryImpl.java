/*
 * Holds an API provider and four mappers, all supplied through Toothpick constructor injection, as
 * the UserProfileRepository implementation. The only behaviour shown is getAuthApi, which asks the
 * shared provider for the auth API each time it is called. Every field is final and set once in
 * the constructor, so an instance never swaps its dependencies.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.profile;

import by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.availability.UserAvailabilityItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.avatar.AvatarItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.user.profile.ProfileItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import org.jetbrains.annotations.NotNull;

import toothpick.InjectConstructor;

import unnamed.ApiGroup;
import unnamed.AuthApi;
import unnamed.UserProfileRepository;

/**
 * Toothpick builds this class through its single public constructor, and the companion factory
 * fills each parameter from the requesting scope.
 */
@InjectConstructor
public final class UserProfileRepositoryImpl implements UserProfileRepository {

    public final ApiProvider apiProvider;
    public final ProfileItemMapper profileItemMapper;
    public final AvatarItemMapper avatarItemMapper;
    public final UserAvailabilityItemMapper userAvailabilityItemMapper;
    public final AccessTokenMapper accessTokenMapper;

    public UserProfileRepositoryImpl(@NotNull final ApiProvider apiProvider,
                              @NotNull final ProfileItemMapper profileItemMapper,
                              @NotNull final AvatarItemMapper avatarItemMapper,
                              @NotNull final UserAvailabilityItemMapper userAvailabilityItemMapper,
                              @NotNull final AccessTokenMapper accessTokenMapper) {

        this.apiProvider = apiProvider;
        this.profileItemMapper = profileItemMapper;
        this.avatarItemMapper = avatarItemMapper;
        this.userAvailabilityItemMapper = userAvailabilityItemMapper;
        this.accessTokenMapper = accessTokenMapper;
    }

    /**
     * The API is looked up again on every call and never cached here, so callers get whatever the
     * provider holds for AuthApi in ApiGroup.AUTH at that moment; the cast throws
     * ClassCastException if the provider hands back another type.
     */
    public final AuthApi getAuthApi(){
        return (AuthApi) apiProvider.getApi(AuthApi.class, ApiGroup.AUTH);
    }

}
