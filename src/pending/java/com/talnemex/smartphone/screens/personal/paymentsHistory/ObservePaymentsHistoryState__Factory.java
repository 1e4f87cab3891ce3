/*
 * Supplies ObservePaymentsHistoryState objects to the Toothpick injector. createInstance resolves
 * a GetPaymentHistory from the requesting scope and wraps it in a new state object. All flag
 * methods return false, so no scope, singleton or releasable handling applies.
 */
package com.talnemex.smartphone.screens.personal.paymentsHistory;

import com.talnemex.common.content.payments.GetPaymentHistory;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePaymentsHistoryState__Factory implements Factory<ObservePaymentsHistoryState> {
  @Override
  public ObservePaymentsHistoryState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GetPaymentHistory getPaymentHistory = targetScope.getInstance(GetPaymentHistory.class);
    return new ObservePaymentsHistoryState(getPaymentHistory);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the incoming scope unchanged matches hasScopeAnnotation answering false.
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
