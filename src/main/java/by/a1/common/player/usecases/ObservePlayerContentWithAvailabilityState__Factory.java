/*
 * Builds an ObservePlayerContentWithAvailabilityState for Toothpick by taking its two
 * collaborators from the scope it is asked in and passing them to the constructor.
 */
package by.a1.common.player.usecases;

import by.a1.common.content.accessability.ObserveWatchAvailabilityState;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentWithAvailabilityState__Factory implements Factory<ObservePlayerContentWithAvailabilityState> {
  @Override public ObservePlayerContentWithAvailabilityState createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    // Both lookups use the scope returned by getTargetScope, which is the caller's own scope, so
    // the bindings visible there decide which instances are injected.
    ObserveWatchAvailabilityState observeWatchAvailabilityState = scope1.getInstance(ObserveWatchAvailabilityState.class);
    ObservePlayerContent observePlayerContent = scope1.getInstance(ObservePlayerContent.class);
    return new ObservePlayerContentWithAvailabilityState(observeWatchAvailabilityState, observePlayerContent);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * With every flag false, Toothpick caches nothing, so each request builds a new instance.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
