/*
 * Toothpick factory that builds ContentStorageTimeMapper with no dependencies. It marks the class
 * as unscoped, so Toothpick does not cache the instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentStorageTimeMapper__Factory implements Factory<ContentStorageTimeMapper> {
  @Override
   public ContentStorageTimeMapper createInstance(Scope scope) {
    // There is nothing to resolve, so the scope is not consulted.
    return new ContentStorageTimeMapper();
  }

  /**
   * Returns the given scope unchanged.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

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
