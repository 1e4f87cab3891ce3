package by.a1.smartphone.screens.personal.paymentCards;

import by.a1.common.content.paymentCards.PaymentCardsRepository;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ObservePaymentCardsState__Factory implements Factory<ObservePaymentCardsState> {
  @Override
  public ObservePaymentCardsState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PaymentCardsRepository paymentCardsRepository = targetScope.getInstance(PaymentCardsRepository.class);
    return new ObservePaymentCardsState(paymentCardsRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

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
