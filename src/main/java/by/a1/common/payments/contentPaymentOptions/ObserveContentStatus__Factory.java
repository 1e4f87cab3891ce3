/*
 * Creates an ObserveContentStatus around a single AccessRepository taken from the scope returned
 * by getTargetScope, which is the scope passed in. No singleton, releasable or scope annotation is
 * reported. Each call to createInstance therefore constructs a new object with whatever repository
 * the scope provides.
 */
package by.a1.common.payments.contentPaymentOptions;

import by.a1.common.content.accessability.AccessRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveContentStatus__Factory implements Factory<by.a1.common.payments.contentPaymentOptions.ObserveContentStatus> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.payments.contentPaymentOptions.ObserveContentStatus createInstance(Scope scope) {
    AccessRepository accessRepository = getTargetScope(scope).getInstance(AccessRepository.class);
    return new ObserveContentStatus(accessRepository);
  }
  @Override
  public Scope getTargetScope(Scope scope) {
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
