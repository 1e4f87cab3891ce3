/*
 * Produces a CardsUpdater for Toothpick by injecting the ObserveCurrentCardFromMutations that the
 * requesting scope provides. Whether that collaborator is shared or new depends on its binding in
 * the scope. The updater itself is never cached here, because all the annotation flags return
 * false.
 */
package by.a1.common.content.cards;

import by.a1.common.content.cards.cases.ObserveCurrentCardFromMutations;

import toothpick.Factory;
import toothpick.Scope;

public final class CardsUpdater__Factory implements Factory<CardsUpdater> {
  @Override
  public CardsUpdater createInstance(Scope scope) {
    // Only one dependency is needed, so the scope lookup is chained directly into the constructor
    // argument.
    ObserveCurrentCardFromMutations observeCurrentCardFromMutations = getTargetScope(scope).getInstance(ObserveCurrentCardFromMutations.class);
    return new CardsUpdater(observeCurrentCardFromMutations);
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
