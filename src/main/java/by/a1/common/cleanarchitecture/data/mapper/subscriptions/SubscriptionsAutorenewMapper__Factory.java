/*
 * Toothpick factory for SubscriptionsAutorenewMapper. It needs nothing from the scope, returns the
 * scope unchanged as its target, and reports no scope, singleton or releasable annotation, so each
 * request makes a fresh instance.
 */
package by.a1.common.cleanarchitecture.data.mapper.subscriptions;

import toothpick.Factory;
import toothpick.Scope;

public final class SubscriptionsAutorenewMapper__Factory implements Factory<SubscriptionsAutorenewMapper> {
  @Override
  public SubscriptionsAutorenewMapper createInstance(Scope scope) {
    return new SubscriptionsAutorenewMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
