/*
 * Creates ObserveNewsPageState for Toothpick by combining the NewsRepository and the
 * ObserveWatchAvailabilityState taken from the caller's scope.
 */
package com.talnemex.common.content.news;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveNewsPageState__Factory implements Factory<ObserveNewsPageState> {
  @Override
  public ObserveNewsPageState createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The NewsRepository is itself obtained through the scope, so it is built or reused according
    // to its own binding. The availability observer is resolved second.
    return new ObserveNewsPageState(targetScope.getInstance(com.talnemex.common.content.news.NewsRepository.class), targetScope.getInstance(com.talnemex.common.content.accessability.ObserveWatchAvailabilityState.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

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
    // False, so every request gets its own page-state observer.
    return false;
  }
}
