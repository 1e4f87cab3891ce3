package by.a1.common.content.news;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds ObserveNewsPageState for Toothpick by resolving a NewsRepository and an
 * ObserveWatchAvailabilityState from the requesting scope and passing both to the constructor. The
 * NewsRepository lookup itself may run NewsRepository__Factory. All flags are false, so the result
 * is unscoped and made anew for each request.
 */
public final class ObserveNewsPageState__Factory implements Factory<by.a1.common.content.news.ObserveNewsPageState> {
  @Override
  public ObserveNewsPageState createInstance(Scope scope) {
    // Both dependencies come from this one scope, and a failure on the first lookup stops the
    // second from running.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.news.NewsRepository newsRepository = targetScope.getInstance(by.a1.common.content.news.NewsRepository.class);
    by.a1.common.content.accessability.ObserveWatchAvailabilityState observeWatchAvailabilityState = targetScope.getInstance(by.a1.common.content.accessability.ObserveWatchAvailabilityState.class);
    return new by.a1.common.content.news.ObserveNewsPageState(newsRepository, observeWatchAvailabilityState);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
