package by.a1.smartphone.screens.personal.paymentsHistory;

import by.a1.common.content.payments.GetPaymentHistory;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ObservePaymentsHistoryState__Factory implements Factory<ObservePaymentsHistoryState> {
  @Override
  public ObservePaymentsHistoryState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GetPaymentHistory getPaymentHistory = targetScope.getInstance(GetPaymentHistory.class);
    return new ObservePaymentsHistoryState(getPaymentHistory);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
