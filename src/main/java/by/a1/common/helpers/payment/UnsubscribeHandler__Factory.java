/*
 * Returns a fresh UnsubscribeHandler, which takes no dependencies, so createInstance never reads
 * the scope passed in. All annotation flags are false, so the handler is not registered as a
 * singleton or tied to any scope.
 */
package by.a1.common.helpers.payment;

import toothpick.Factory;
import toothpick.Scope;

public final class UnsubscribeHandler__Factory implements Factory<by.a1.common.helpers.payment.UnsubscribeHandler> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.helpers.payment.UnsubscribeHandler createInstance(Scope scope) {
    return new UnsubscribeHandler();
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
