/*
 * Toothpick factory that builds a new GeneralRepository on every createInstance call, handing it
 * the ApiProvider looked up in the scope passed in. getTargetScope returns that same scope
 * unchanged, and every annotation query answers false, so the product is marked neither scoped,
 * singleton nor releasable.
 */
package by.a1.common.api;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class GeneralRepository__Factory implements Factory<GeneralRepository> {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public GeneralRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new GeneralRepository(apiProvider);
  }
}
