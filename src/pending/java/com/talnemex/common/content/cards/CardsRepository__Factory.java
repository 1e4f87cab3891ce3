/*
 * Creates a CardsRepository from a CardsApiInterface resolved in the requesting Toothpick scope.
 * ObserveCurrentCardFromMutations and GetBlocksWithItemsForPage both request this type, and
 * because the factory reports no singleton or scope annotation, they receive separate instances
 * unless the scope binds CardsRepository otherwise.
 */
package com.talnemex.common.content.cards;

import toothpick.Factory;
import toothpick.Scope;

public final class CardsRepository__Factory implements Factory<CardsRepository> {
  @Override
  public CardsRepository createInstance(Scope scope) {
    scope = getTargetScope(scope);
    Object param1 = scope.getInstance(CardsApiInterface.class);
    CardsRepository target = new CardsRepository(
        (CardsApiInterface) param1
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
