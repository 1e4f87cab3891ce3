/*
 * Builds an AccountRepository for Toothpick by taking Android Resources and an ApiProvider from
 * the given scope and passing them to the constructor. All five flag methods return false, so the
 * factory marks the class as neither scoped, singleton nor releasable.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountRepository__Factory implements Factory<AccountRepository> {
  @Override
  public AccountRepository createInstance(Scope scope) {
    // getTargetScope returns the scope it receives, so both lookups resolve from the caller's
    // scope and its parents.
    Scope targetScope = getTargetScope(scope);
    android.content.res.Resources resources = targetScope.getInstance(android.content.res.Resources.class);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new AccountRepository(
      resources,
      apiProvider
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
