/*
 * Toothpick factory that creates ContentItemWithIdMapper without consulting the scope. It declares
 * no scope, singleton or releasable annotation.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.base;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentItemWithIdMapper__Factory implements Factory<ContentItemWithIdMapper> {
  @Override
   public ContentItemWithIdMapper createInstance(Scope scope) {
    return new ContentItemWithIdMapper();
  }

  /**
   * getTargetScope returns its argument; createInstance never calls it, since there is nothing to
   * resolve.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags are false, so there is no shared instance.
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
