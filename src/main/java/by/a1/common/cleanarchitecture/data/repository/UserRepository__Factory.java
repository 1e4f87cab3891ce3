/*
 * Builds a UserRepository for Toothpick from an ApiProvider, a SessionRepository and a
 * ClientHelper. All three are resolved from the given scope and passed to the constructor in that
 * order. The flag methods all return false, so this factory declares the class neither scoped nor
 * a singleton.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.api.auth.SessionRepository;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.cleanarchitecture.network.retrofit.ClientHelper;

import toothpick.Factory;
import toothpick.Scope;

public final class UserRepository__Factory implements Factory<UserRepository> {
  @Override
  public UserRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    // SessionRepository lives in another package but resolves like the others: whatever binding
    // the scope or its parents hold for that type is used.
    SessionRepository sessionRepository = targetScope.getInstance(SessionRepository.class);
    ClientHelper clientHelper = targetScope.getInstance(ClientHelper.class);
    return new UserRepository(
      apiProvider,
      sessionRepository,
      clientHelper
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
