/*
 * Supplies ObserveProductPlansState objects to the Toothpick injector. createInstance asks the
 * scope it is given for an ObservePurchasable and passes it to the constructor. The five flag
 * methods all answer false, so Toothpick treats the type as unscoped and as neither singleton nor
 * releasable.
 */
package com.talnemex.smartphone.screens.payments.productPlans;

import com.talnemex.common.content.purchasableContent.ObservePurchasable;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveProductPlansState__Factory implements Factory<ObserveProductPlansState> {
  @Override
  public ObserveProductPlansState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ObservePurchasable observePurchasable = targetScope.getInstance(ObservePurchasable.class);
    return new ObserveProductPlansState(observePurchasable);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No scope annotation applies, so resolution stays in the scope that made the request.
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
