/*
 * Builds PaymentCardsRepository objects for Toothpick by resolving a PaymentMethodsRepository and
 * an ApiProvider from the requesting scope. Both are passed to the constructor in that order. The
 * flags all return false, so the repository has no scope or singleton marking.
 */
package by.a1.common.content.paymentCards;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.content.paymentMethods.PaymentMethodsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class PaymentCardsRepository__Factory implements Factory<PaymentCardsRepository> {
  @Override
  public PaymentCardsRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The payment-methods repository is obtained through Toothpick, so its own dependencies are
    // resolved first, within the same scope chain.
    PaymentMethodsRepository paymentMethodsRepository = targetScope.getInstance(PaymentMethodsRepository.class);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    return new PaymentCardsRepository(paymentMethodsRepository, apiProvider);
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Because this is false, each request constructs a new PaymentCardsRepository.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
