/*
 * Toothpick factory that creates a new ContentAccessReasonMapper per call, pulling its
 * ContentAccessReasonRentPlanMapper from the given scope. Every annotation query answers false, so
 * no scoping, singleton caching or release handling applies, and getTargetScope leaves the scope
 * as passed.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentAccessReasonMapper__Factory implements Factory<ContentAccessReasonMapper> {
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
  public ContentAccessReasonMapper createInstance(Scope scope) {
    return new ContentAccessReasonMapper(getTargetScope(scope).getInstance(ContentAccessReasonRentPlanMapper.class));
  }
}
