/*
 * A Toothpick factory that builds a new UserProfileRepositoryImpl and pulls all five constructor
 * arguments from the scope it is given. Every annotation flag returns false, so the result is
 * neither scoped nor a singleton, and each createInstance call makes a fresh object.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.user.profile;

import toothpick.Factory;
import toothpick.Scope;

public final class UserProfileRepositoryImpl__Factory implements Factory<by.a1.common.cleanarchitecture.domain.repositoryimpl.user.profile.UserProfileRepositoryImpl> {
  /**
   * Returns the caller's scope unchanged because no scope annotation is declared, so dependencies
   * resolve wherever the repository is requested.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public by.a1.common.cleanarchitecture.domain.repositoryimpl.user.profile.UserProfileRepositoryImpl createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Arguments are fetched in the constructor's parameter order: provider, profile mapper, avatar
    // mapper, availability mapper, token mapper. A dependency the scope cannot supply stops
    // creation before the constructor runs.
    return new by.a1.common.cleanarchitecture.domain.repositoryimpl.user.profile.UserProfileRepositoryImpl(targetScope.getInstance(by.a1.common.cleanarchitecture.network.retrofit.ApiProvider.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.user.profile.ProfileItemMapper.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.user.avatar.AvatarItemMapper.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.user.availability.UserAvailabilityItemMapper.class), targetScope.getInstance(by.a1.common.cleanarchitecture.data.mapper.auth.AccessTokenMapper.class));
  }
}
