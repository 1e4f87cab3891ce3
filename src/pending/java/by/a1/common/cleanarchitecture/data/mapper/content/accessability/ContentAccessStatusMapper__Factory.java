/*
 * Toothpick factory that creates a new ContentAccessStatusMapper per call, resolving its
 * ContentAccessReasonMapper from the given scope. All annotation queries return false, so there is
 * no scoping, singleton caching or release handling, and getTargetScope returns the scope
 * unchanged for the dependency lookup.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentAccessStatusMapper__Factory implements Factory<ContentAccessStatusMapper> {
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public ContentAccessStatusMapper createInstance(Scope scope) {
    return new ContentAccessStatusMapper(getTargetScope(scope).getInstance(ContentAccessReasonMapper.class));
  }
}
