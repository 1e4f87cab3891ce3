/*
 * Produces an ObservePurchasableStatus whose only input is an ObserveProductStatusInteractor
 * resolved from the given scope. Every annotation flag returns false, so the object is built
 * without singleton or scope handling.
 */
package by.a1.common.payments;

import by.a1.common.payments.products.usecases.ObserveProductStatusInteractor;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePurchasableStatus__Factory implements Factory<by.a1.common.payments.ObservePurchasableStatus> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.payments.ObservePurchasableStatus createInstance(Scope scope) {
    // The lookup goes through getTargetScope, which returns the incoming scope unchanged, so the
    // interactor must be reachable from the scope the caller used.
    ObserveProductStatusInteractor observeProductStatusInteractor = getTargetScope(scope)
        .getInstance(ObserveProductStatusInteractor.class);
    return new ObservePurchasableStatus(observeProductStatusInteractor);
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
