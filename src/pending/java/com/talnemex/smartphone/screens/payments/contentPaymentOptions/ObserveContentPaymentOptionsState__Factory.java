/*
 * Supplies Toothpick with ObserveContentPaymentOptionsState objects, built from two values
 * resolved in the caller's scope: the purchasable observer and ObserveContentStatus. Every flag
 * method returns false, so each createInstance call returns a new object that carries no
 * singleton, releasable or scope marking.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions;

import com.talnemex.common.content.purchasableContent.ObservePurchasable;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveContentPaymentOptionsState__Factory implements Factory<ObserveContentPaymentOptionsState> {
  @Override
  @SuppressWarnings("unchecked")
  public ObserveContentPaymentOptionsState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ObservePurchasable observePurchasable = targetScope.getInstance(ObservePurchasable.class);
    // ObserveContentStatus is itself built by its own factory from an AccessRepository, unless the
    // scope binds it otherwise.
    ObserveContentStatus observeContentStatus = targetScope.getInstance(ObserveContentStatus.class);
    return new ObserveContentPaymentOptionsState(observePurchasable, observeContentStatus);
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
