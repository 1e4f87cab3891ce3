/*
 * Builds an AppCronetEngineProvider from the Android Context bound in the requesting scope, its
 * only dependency.
 */
package by.a1.common.cleanarchitecture.network.retrofit.provider;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AppCronetEngineProvider__Factory implements Factory<AppCronetEngineProvider> {
  @Override
  public AppCronetEngineProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AppCronetEngineProvider cronetEngineProvider = new AppCronetEngineProvider(targetScope.getInstance(Context.class));
    return cronetEngineProvider;
  }

  /**
   * Returning the given scope means the instance is made where it is requested, not in a parent or
   * named scope.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * This and the four flag methods after it report false, so Toothpick keeps no single instance
   * and builds a new provider per request.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
