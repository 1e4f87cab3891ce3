/*
 * Builds an ObserveProductPlansState for Toothpick injection: createInstance resolves
 * ObservePurchasable from the scope given by getTargetScope and passes it to the constructor.
 */
package by.a1.common.product;

import by.a1.common.content.purchasableContent.ObservePurchasable;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ObserveProductPlansState__Factory implements Factory<ObserveProductPlansState> {
  @Override
  public ObserveProductPlansState createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so the dependency comes from the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    ObservePurchasable observePurchasable = (ObservePurchasable) targetScope.getInstance(ObservePurchasable.class);
    return new ObserveProductPlansState(observePurchasable);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag here returns false, so Toothpick is told of no scope, singleton or
   * releasable marking.
   */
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
