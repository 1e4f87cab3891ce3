/*
 * Builds a CardsUpdater whose only dependency is an ObserveCurrentCardFromMutations taken from the
 * requesting scope.
 */
package com.talnemex.common.content.cards;

import com.talnemex.common.content.cards.cases.ObserveCurrentCardFromMutations;

import toothpick.Factory;
import toothpick.Scope;

public final class CardsUpdater__Factory implements Factory<CardsUpdater> {
  @Override
  public CardsUpdater createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // Resolving this can itself run ObserveCurrentCardFromMutations__Factory, which first fetches
    // a CardsRepository and an Ntp, so a failure there surfaces from this call.
    Object param1 = scope.getInstance(ObserveCurrentCardFromMutations.class);
    CardsUpdater target = new CardsUpdater(
        (ObserveCurrentCardFromMutations) param1
    );
    return target;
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
