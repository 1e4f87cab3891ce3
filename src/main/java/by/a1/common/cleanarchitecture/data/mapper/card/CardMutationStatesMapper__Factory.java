/*
 * Provides CardMutationStatesMapper instances, each wired with a CardItemMapper resolved from the
 * same scope the request came through.
 */
package by.a1.common.cleanarchitecture.data.mapper.card;

import toothpick.Factory;
import toothpick.Scope;

public final class CardMutationStatesMapper__Factory implements Factory<CardMutationStatesMapper> {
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
    // No singleton or scope flag is set, so each request runs createInstance anew and nothing is
    // cached.
    return false;
  }

  @Override
  public CardMutationStatesMapper createInstance(Scope scope) {
    // The CardItemMapper factory asks the scope for a RatingMapper, so this lookup fails if no
    // RatingMapper can be supplied.
    CardItemMapper cardItemMapper = getTargetScope(scope).getInstance(CardItemMapper.class);
    CardMutationStatesMapper cardMutationStatesMapper = new CardMutationStatesMapper(cardItemMapper);
    return cardMutationStatesMapper;
  }
}
