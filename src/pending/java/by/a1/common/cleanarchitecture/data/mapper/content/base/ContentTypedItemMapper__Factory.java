/*
 * Toothpick factory that creates ContentTypedItemMapper with no dependencies. It declares no
 * scope, singleton or releasable annotation.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentTypedItemMapper__Factory implements Factory<ContentTypedItemMapper> {
  @Override
   public ContentTypedItemMapper createInstance(Scope scope) {
    // There are no dependencies, so the scope is not consulted.
    return new ContentTypedItemMapper();
  }

  /**
   * The target scope is the scope passed in.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * This is not a shared singleton binding.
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
