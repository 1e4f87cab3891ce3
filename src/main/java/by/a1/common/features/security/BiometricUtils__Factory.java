/*
 * Builds BiometricUtils objects for the Toothpick dependency injector, giving each one the android
 * Context bound in the requesting scope.
 */
package by.a1.common.features.security;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BiometricUtils__Factory implements Factory<by.a1.common.features.security.BiometricUtils> {
  public BiometricUtils__Factory() {
  }

  @Override
  public by.a1.common.features.security.BiometricUtils createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the Context is looked up in the same scope
    // that asked for the BiometricUtils.
    Scope targetScope = getTargetScope(scope);
    android.content.Context param1 = targetScope.getInstance(android.content.Context.class);
    return new by.a1.common.features.security.BiometricUtils(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Every annotation flag here reports false, so Toothpick treats BiometricUtils as unscoped,
  // non-singleton and non-releasable.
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
