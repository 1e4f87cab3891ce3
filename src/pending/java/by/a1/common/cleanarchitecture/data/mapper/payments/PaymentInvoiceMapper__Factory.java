/*
 * Toothpick factory for PaymentInvoiceMapper; every annotation query answers false, so each call
 * returns a new instance bound to no particular scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.payments;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentInvoiceMapper__Factory implements Factory<PaymentInvoiceMapper> {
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
   * Returns the scope it receives, so creation happens in the caller's scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public PaymentInvoiceMapper createInstance(Scope scope) {
    return new PaymentInvoiceMapper();
  }
}
