/*
 * Supplies ObserveSubscriptionsState objects to the Toothpick injector. createInstance resolves a
 * ProductsRepository and an ObserveSubscriptionsAndProducts from the requesting scope and passes
 * them to the constructor. Each flag method answers false, which leaves the type unscoped,
 * non-singleton and non-releasable.
 */
package com.talnemex.smartphone.screens.personal.subscriptions;

import com.talnemex.common.content.products.ProductsRepository;
import com.talnemex.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveSubscriptionsState__Factory implements Factory<ObserveSubscriptionsState> {
  @Override
  public ObserveSubscriptionsState createInstance(Scope scope) {
    // Because getTargetScope returns its argument, both lookups below run against the scope that
    // requested the state, not a fixed parent scope.
    Scope targetScope = getTargetScope(scope);
    ProductsRepository productsRepository = targetScope.getInstance(ProductsRepository.class);
    ObserveSubscriptionsAndProducts observeSubscriptionsAndProducts = targetScope.getInstance(ObserveSubscriptionsAndProducts.class);
    return new ObserveSubscriptionsState(productsRepository, observeSubscriptionsAndProducts);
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
