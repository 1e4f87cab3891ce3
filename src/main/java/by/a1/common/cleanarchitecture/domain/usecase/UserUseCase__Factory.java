/*
 * Builds a UserUseCase for Toothpick from a UserRepository, a SessionRepository and a
 * ProfileStorage, all resolved in the caller's scope. PagesRepositoryImpl__Factory requests a
 * UserUseCase, so page repository creation runs through this method. Every annotation flag returns
 * false, so each request may produce a fresh use case unless the binding says otherwise.
 */
package by.a1.common.cleanarchitecture.domain.usecase;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.data.repository.UserRepository;
import by.a1.common.users.profiles.ProfileStorage;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class UserUseCase__Factory implements Factory<UserUseCase> {
  @Override
  public UserUseCase createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserRepository userRepository = targetScope.getInstance(UserRepository.class);
    SessionRepository sessionRepository = targetScope.getInstance(SessionRepository.class);
    ProfileStorage profileStorage = targetScope.getInstance(ProfileStorage.class);
    // Constructor order is user repository, session repository, profile storage. The types all
    // differ, so a mismatch fails to compile.
    return new UserUseCase(userRepository,sessionRepository,profileStorage);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
