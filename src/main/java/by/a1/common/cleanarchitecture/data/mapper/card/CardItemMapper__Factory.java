/*
 * Supplies CardItemMapper instances, each given a RatingMapper resolved from the requesting
 * Toothpick scope.
 */
package by.a1.common.cleanarchitecture.data.mapper.card;

import by.a1.common.cleanarchitecture.data.mapper.rating.RatingMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class CardItemMapper__Factory implements Factory<CardItemMapper> {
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
    // No flags are set, so every request runs createInstance again and yields a new, uncached
    // CardItemMapper.
    return false;
  }

  @Override
  public CardItemMapper createInstance(Scope scope) {
    // RatingMapper comes from the scope, so whatever binding that scope holds for it decides which
    // rating mapper the card mapper uses.
    RatingMapper ratingMapper = getTargetScope(scope).getInstance(RatingMapper.class);
    CardItemMapper cardItemMapper = new CardItemMapper(ratingMapper);
    return cardItemMapper;
  }
}
