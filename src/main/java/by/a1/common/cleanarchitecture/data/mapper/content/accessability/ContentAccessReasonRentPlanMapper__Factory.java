/*
 * Toothpick factory that builds a new ContentAccessReasonRentPlanMapper on each call, taking the
 * PeriodMapper it wraps from the given scope. All annotation queries return false, so the result
 * is unscoped, not a singleton and not releasable, and getTargetScope returns the incoming scope,
 * which is where the PeriodMapper is looked up.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.accessability;

import by.a1.common.cleanarchitecture.data.mapper.period.PeriodMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentAccessReasonRentPlanMapper__Factory implements Factory<ContentAccessReasonRentPlanMapper> {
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
  public ContentAccessReasonRentPlanMapper createInstance(Scope scope) {
    return new ContentAccessReasonRentPlanMapper(getTargetScope(scope).getInstance(PeriodMapper.class));
  }
}
