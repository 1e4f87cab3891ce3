/*
 * Builds PinManager for Toothpick from UserUseCase, AccountUseCase and AppCoroutineScopes, all
 * resolved in the scope handed to createInstance. None of the annotation flags is set, so
 * Toothpick neither caches the manager as a singleton nor ties it to a scope.
 */
package by.a1.common.users.security;

import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase;
import by.a1.coroutines.AppCoroutineScopes;

import toothpick.Factory;
import toothpick.Scope;

public final class PinManager__Factory implements Factory<PinManager> {
  @Override
  public PinManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UserUseCase param0 = targetScope.getInstance(UserUseCase.class);
    AccountUseCase param1 = targetScope.getInstance(AccountUseCase.class);
    // AppCoroutineScopes is fetched by type alone, with no name, unlike the named CoroutineScope
    // that AccountStorage receives.
    AppCoroutineScopes param2 = targetScope.getInstance(AppCoroutineScopes.class);
    return new PinManager(param0, param1, param2);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
