/*
 * Creates an ObserveCurrentCardFromMutations from a CardsRepository and an Ntp, both fetched from
 * the requesting Toothpick scope in constructor order. CardsUpdater__Factory requests this type,
 * so building a CardsUpdater runs this factory in the same scope.
 */
package com.talnemex.common.content.cards.cases;

import com.talnemex.common.content.cards.CardsRepository;
import com.talnemex.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveCurrentCardFromMutations__Factory implements Factory<ObserveCurrentCardFromMutations> {
  @Override
  public ObserveCurrentCardFromMutations createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Object param1 = scope.getInstance(CardsRepository.class);
    Object param2 = scope.getInstance(Ntp.class);
    ObserveCurrentCardFromMutations target = new ObserveCurrentCardFromMutations(
        (CardsRepository) param1,
        (Ntp) param2
    );
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every flag false, Toothpick treats the class as unscoped and creates a new one per
   * request.
   */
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
