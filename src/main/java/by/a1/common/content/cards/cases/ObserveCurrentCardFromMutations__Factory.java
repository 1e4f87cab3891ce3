/*
 * Builds an ObserveCurrentCardFromMutations for Toothpick from two dependencies taken from the
 * caller's scope: a CardsRepository and an Ntp. They are resolved one after the other and handed
 * to the constructor in that order. With every flag false, Toothpick constructs a new use case for
 * each injection instead of holding one per scope.
 */
package by.a1.common.content.cards.cases;

import by.a1.common.content.cards.CardsRepository;
import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveCurrentCardFromMutations__Factory implements Factory<ObserveCurrentCardFromMutations> {
  @Override
  public ObserveCurrentCardFromMutations createInstance(Scope scope) {
    // Both lookups share this single scope reference, so the repository and Ntp come from the same
    // scope.
    Scope targetScope = getTargetScope(scope);
    CardsRepository cardsRepository = targetScope.getInstance(CardsRepository.class);
    Ntp ntp = targetScope.getInstance(Ntp.class);
    return new ObserveCurrentCardFromMutations(cardsRepository, ntp);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
