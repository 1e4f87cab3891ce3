/*
 * Gives Toothpick ObservePurchasableStatus objects that need no dependencies: createInstance
 * ignores the passed scope and calls the no-argument constructor, making a new object each time.
 */
package com.talnemex.smartphone.screens.payments;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePurchasableStatus__Factory implements Factory<ObservePurchasableStatus> {
  @Override
  @SuppressWarnings("unchecked")
  public ObservePurchasableStatus createInstance(Scope scope) {
    return new ObservePurchasableStatus();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The reported target scope is the caller's scope unchanged; all flags below return false.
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
