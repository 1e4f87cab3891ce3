/*
 * Toothpick factory that builds StreamDataMapper with no dependencies and no scope or lifetime
 * annotations.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.general;

import toothpick.Factory;
import toothpick.Scope;

public final class StreamDataMapper__Factory implements Factory<StreamDataMapper> {
  @Override
  public StreamDataMapper createInstance(Scope scope) {
    // The instance carries no state, and toStreamData is static, so callers can use it without an
    // instance.
    return new StreamDataMapper(
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // All flags are false, so the scope caches no instance.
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
