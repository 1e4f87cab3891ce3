/*
 * Toothpick factory for PaymentsMethodMapper; every annotation query answers false, so each
 * request produces a new instance that is not a singleton and is not releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentsMethodMapper__Factory implements Factory<PaymentsMethodMapper> {
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * The target scope is simply the scope passed in by the caller.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public PaymentsMethodMapper createInstance(Scope scope) {
    return new PaymentsMethodMapper();
  }
}
