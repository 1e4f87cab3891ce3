/*
 * Lets Toothpick create an AndroidConfigScaleCoefficientMapper, which takes no dependencies, so
 * createInstance ignores the scope and calls the no-argument constructor directly.
 */
package by.a1.common.cleanarchitecture.data.mapper.configs.android;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AndroidConfigScaleCoefficientMapper__Factory implements Factory<AndroidConfigScaleCoefficientMapper> {
  @Override
  public AndroidConfigScaleCoefficientMapper createInstance(Scope scope) {
    return new AndroidConfigScaleCoefficientMapper();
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // With the singleton flag false, Toothpick builds a fresh mapper on each request instead of
    // reusing one per scope.
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
