/*
 * Builds ObservePlayerContentWithAvailabilityState for Toothpick by pairing an
 * ObserveWatchAvailabilityState with an ObservePlayerContent, both resolved from the requesting
 * scope. The second dependency needs ten use cases of its own, so one request here can pull in a
 * large graph of objects.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentWithAvailabilityState__Factory implements Factory<ObservePlayerContentWithAvailabilityState> {
  @Override
  public ObservePlayerContentWithAvailabilityState createInstance(Scope scope) {
    // The availability source is resolved before the player content, matching the constructor's
    // parameter order, and a throwing lookup stops creation before the constructor runs.
    Scope targetScope = getTargetScope(scope);
    ObserveWatchAvailabilityState observeWatchAvailabilityState = targetScope.getInstance(ObserveWatchAvailabilityState.class);
    ObservePlayerContent observePlayerContent = targetScope.getInstance(ObservePlayerContent.class);
    return new ObservePlayerContentWithAvailabilityState(observeWatchAvailabilityState, observePlayerContent);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false, so no scope, singleton or releasable marking applies.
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
