/*
 * Assembles an ObserveContentPaymentOptionsState from two lookups in the caller's scope: an
 * ObservePurchasable and an ObserveContentStatus. The annotation methods all return false, so
 * nothing here makes the result a singleton or binds it to a scope.
 */
package by.a1.common.payments.contentPaymentOptions;

import by.a1.common.content.purchasableContent.ObservePurchasable;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveContentPaymentOptionsState__Factory implements Factory<by.a1.common.payments.contentPaymentOptions.ObserveContentPaymentOptionsState> {
  @Override
  @SuppressWarnings("unchecked")
  public by.a1.common.payments.contentPaymentOptions.ObserveContentPaymentOptionsState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ObservePurchasable observePurchasable = targetScope.getInstance(ObservePurchasable.class);
    // ObserveContentStatus belongs to this package, and ObserveContentStatus__Factory here builds
    // it from an AccessRepository when the scope has to create one.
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
