/*
 * Builds CardMutationMapper objects on top of a CardMutationStatesMapper taken from the requesting
 * Toothpick scope, which in turn needs a CardItemMapper.
 */
package by.a1.common.cleanarchitecture.data.mapper.card;

import toothpick.Factory;
import toothpick.Scope;

public final class CardMutationMapper__Factory implements Factory<CardMutationMapper> {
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
    // Every flag is false, so each request creates a new mapper and Toothpick keeps no instance.
    return false;
  }

  @Override
  public CardMutationMapper createInstance(Scope scope) {
    // With the shown factories, this lookup builds a chain: CardMutationStatesMapper, then
    // CardItemMapper, then a RatingMapper lookup.
    CardMutationStatesMapper cardMutationStatesMapper = getTargetScope(scope).getInstance(CardMutationStatesMapper.class);
    CardMutationMapper cardMutationMapper = new CardMutationMapper(cardMutationStatesMapper);
    return cardMutationMapper;
  }
}
