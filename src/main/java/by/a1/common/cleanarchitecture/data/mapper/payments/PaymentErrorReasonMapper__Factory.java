/*
 * Toothpick factory for PaymentErrorReasonMapper; every annotation query answers false, so each
 * request yields a fresh instance that is neither singleton nor releasable.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentErrorReasonMapper__Factory implements Factory<PaymentErrorReasonMapper> {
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
   * Keeps the caller's scope as the target, since the class declares no scope annotation.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public PaymentErrorReasonMapper createInstance(Scope scope) {
    return new PaymentErrorReasonMapper();
  }
}
