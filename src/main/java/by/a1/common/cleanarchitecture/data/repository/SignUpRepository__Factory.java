/*
 * Builds a SignUpRepository for Toothpick by looking up an ApiProvider in the given scope and
 * passing it to the constructor. Because getTargetScope returns its argument, the lookup happens
 * in the caller's scope. All annotation flags return false.
 */
package by.a1.common.cleanarchitecture.data.repository;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SignUpRepository__Factory implements Factory<SignUpRepository> {
  @Override
  public SignUpRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Whether this ApiProvider is shared with other repositories depends only on how the scope
    // binds that type.
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new SignUpRepository(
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
