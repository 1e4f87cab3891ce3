/*
 * Toothpick factory that builds DrmItemMapper with no dependencies; its flags are all false, so
 * every request gets a new instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.stream.drm;

import toothpick.Factory;
import toothpick.Scope;

public final class DrmItemMapper__Factory implements Factory<DrmItemMapper> {
  @Override
  public DrmItemMapper createInstance(Scope scope) {
    // Nothing is resolved from the scope before construction.
    return new DrmItemMapper(
    );
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The requesting scope also serves as the target scope.
    return scope;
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
