/*
 * Toothpick factory that creates a RadioRelatedMapper from the RadioItemMapper found in the given
 * scope. Every annotation flag is false, so nothing is kept as a singleton.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.radio;

import toothpick.Factory;
import toothpick.Scope;

public final class RadioRelatedMapper__Factory implements Factory<RadioRelatedMapper> {
  @Override
  public RadioRelatedMapper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Resolving RadioItemMapper in turn pulls its four collaborators from the same scope.
    RadioItemMapper radioItemMapper = targetScope.getInstance(RadioItemMapper.class);
    return new RadioRelatedMapper(radioItemMapper);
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
