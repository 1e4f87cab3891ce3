/*
 * Supplies ObserveAvailableProductsByPromoCode objects to the Toothpick injector. createInstance
 * looks up a ProductsRepository and an ObserveSubscriptionsAndProducts in the same target scope
 * and passes them, in that order, to the constructor. The flag methods all return false, so the
 * type is unscoped and neither singleton nor releasable.
 */
package com.talnemex.smartphone.screens.personal.promocode;

import com.talnemex.common.content.products.ProductsRepository;
import com.talnemex.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveAvailableProductsByPromoCode__Factory implements Factory<ObserveAvailableProductsByPromoCode> {
  @Override
  public ObserveAvailableProductsByPromoCode createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ProductsRepository productsRepository = targetScope.getInstance(ProductsRepository.class);
    ObserveSubscriptionsAndProducts observeSubscriptionsAndProducts = targetScope.getInstance(ObserveSubscriptionsAndProducts.class);
    // The argument order follows the constructor's parameter order, so a change to that
    // constructor must be mirrored here.
    return new ObserveAvailableProductsByPromoCode(productsRepository, observeSubscriptionsAndProducts);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
