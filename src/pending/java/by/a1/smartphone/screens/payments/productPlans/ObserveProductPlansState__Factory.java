package by.a1.smartphone.screens.payments.productPlans;

import by.a1.common.content.purchasableContent.ObservePurchasable;
import by.a1.common.payments.ObservePurchasableStatus;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ObserveProductPlansState__Factory implements Factory<ObserveProductPlansState> {
  @Override
  public ObserveProductPlansState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ObservePurchasable observePurchasable = (ObservePurchasable) targetScope.getInstance(ObservePurchasable.class);
    ObservePurchasableStatus observePurchasableStatus = (ObservePurchasableStatus) targetScope.getInstance(ObservePurchasableStatus.class);
    return new ObserveProductPlansState(observePurchasable, observePurchasableStatus);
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
