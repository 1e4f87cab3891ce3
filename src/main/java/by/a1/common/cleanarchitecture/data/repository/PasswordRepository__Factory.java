/*
 * Builds a PasswordRepository for Toothpick by fetching an ApiProvider from the given scope and
 * passing it to the constructor. The five flag methods all answer false, so the class carries no
 * scope, singleton or releasable marking.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class PasswordRepository__Factory implements Factory<PasswordRepository> {
  @Override
  public PasswordRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // If this lookup throws, the exception propagates out of createInstance and no repository is
    // built.
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new PasswordRepository(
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
