/*
 * Builds a RentPlansRepository for Toothpick from two dependencies, a RentPlansApiInterface and a
 * PaymentMethodsRepository, both looked up in the requesting scope. The lookups run in the order
 * the constructor takes its arguments. Every annotation flag is false, so each call constructs a
 * new, uncached repository.
 */
package com.talnemex.common.content.rentPlans;

import toothpick.Factory;
import toothpick.Scope;

public final class RentPlansRepository__Factory implements Factory<RentPlansRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public RentPlansRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.rentPlans.RentPlansApiInterface rentPlansApi0 = (com.talnemex.common.content.rentPlans.RentPlansApiInterface) targetScope.getInstance(com.talnemex.common.content.rentPlans.RentPlansApiInterface.class);
    // Runs only after the first lookup succeeds; if resolving the API throws, this lookup and the
    // constructor are never reached.
    com.talnemex.common.content.paymentMethods.PaymentMethodsRepository paymentMethodsRepository1 = (com.talnemex.common.content.paymentMethods.PaymentMethodsRepository) targetScope.getInstance(com.talnemex.common.content.paymentMethods.PaymentMethodsRepository.class);
    return new RentPlansRepository(rentPlansApi0, paymentMethodsRepository1);
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
