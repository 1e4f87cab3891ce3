/*
 * Toothpick factory for UserProfileUseCase. It resolves UserRepository, SessionRepository,
 * ProfileStorage and ClientHelper from the scope passed in and hands them to the constructor.
 * Every flag method returns false, so lookups happen in the caller's scope and the factory itself
 * keeps no instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.user.profile;

import by.a1.common.cleanarchitecture.data.repository.auth.token.SessionRepository;
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper;

import toothpick.Factory;
import toothpick.Scope;

import unnamed.UserRepository;

public final class UserProfileUseCase__Factory implements Factory<UserProfileUseCase> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public UserProfileUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserRepository userRepository = targetScope.getInstance(UserRepository.class);
    SessionRepository sessionRepository = targetScope.getInstance(SessionRepository.class
    );
    // The ProfileStorage factory declares no singleton either, so unless the scope binds
    // ProfileStorage differently, each use case built here gets its own storage with a separate
    // loader and flow.
    ProfileStorage profileStorage = targetScope.getInstance(ProfileStorage.class);
    ClientHelper clientHelper = targetScope.getInstance(ClientHelper.class);
    return new UserProfileUseCase(
  userRepository
  , sessionRepository
  , profileStorage
  , clientHelper
  );
  }
}
