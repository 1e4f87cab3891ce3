/*
 * Toothpick factory for ExternalPaymentFormMapper; all annotation queries return false, so every
 * createInstance call returns a new, unscoped, non-releasable mapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import toothpick.Factory;
import toothpick.Scope;

public final class ExternalPaymentFormMapper__Factory implements Factory<ExternalPaymentFormMapper> {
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
   * The target scope is the one passed in, with no lookup of a parent or named scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public ExternalPaymentFormMapper createInstance(Scope scope) {
    return new ExternalPaymentFormMapper();
  }
}
