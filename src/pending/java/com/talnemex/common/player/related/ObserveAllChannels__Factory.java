/*
 * Builds ObserveAllChannels objects for Toothpick: createInstance looks up a CardsRepository in
 * the requesting scope and passes it to the constructor.
 */
package com.talnemex.common.player.related;

import com.talnemex.common.content.cards.CardsRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveAllChannels__Factory implements Factory<ObserveAllChannels> {
  @Override
  public ObserveAllChannels createInstance(Scope scope) {
    // getTargetScope returns the given scope unchanged, so the repository comes from whichever
    // scope asked for the object.
    CardsRepository cardsRepository = getTargetScope(scope).getInstance(CardsRepository.class);
    return new ObserveAllChannels(cardsRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags below return false, so the type is marked neither scoped, singleton nor
   * releasable.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
