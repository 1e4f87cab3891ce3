/*
 * Creates ObserveAllChannels for the Toothpick injector, giving it the CardsRepository bound in
 * the requesting scope.
 */
package by.a1.common.player.related;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObserveAllChannels__Factory implements Factory<ObserveAllChannels> {
  public ObserveAllChannels__Factory() {
  }

  @Override
  public ObserveAllChannels createInstance(Scope scope) {
    // getTargetScope returns the scope passed in, so CardsRepository is resolved from the caller's
    // scope before the object is built.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.cards.CardsRepository param1 = (by.a1.common.content.cards.CardsRepository) targetScope.getInstance(by.a1.common.content.cards.CardsRepository.class);
    // The single constructor argument is the CardsRepository fetched just above.
    return new ObserveAllChannels((by.a1.common.content.cards.CardsRepository) param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Every flag reports false, so Toothpick applies no scope, singleton or release handling to
  // ObserveAllChannels.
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
