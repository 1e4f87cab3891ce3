/*
 * Supplies ObservePaymentCardsState objects to the Toothpick injector by fetching a
 * PaymentCardsRepository from the requesting scope and handing it to the constructor. Every flag
 * method returns false, which marks the type as unscoped and as neither singleton nor releasable.
 */
package com.talnemex.smartphone.screens.personal.paymentCards;

import com.talnemex.common.content.paymentCards.PaymentCardsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePaymentCardsState__Factory implements Factory<ObservePaymentCardsState> {
  @Override
  public ObservePaymentCardsState createInstance(Scope scope) {
    // getTargetScope returns its argument, so the repository comes from whichever scope asked for
    // the state.
    Scope targetScope = getTargetScope(scope);
    PaymentCardsRepository paymentCardsRepository = targetScope.getInstance(PaymentCardsRepository.class);
    return new ObservePaymentCardsState(paymentCardsRepository);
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
