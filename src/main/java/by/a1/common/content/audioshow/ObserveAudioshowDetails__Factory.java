/*
 * Builds ObserveAudioshowDetails from four dependencies in the given scope: the audioshow
 * repository, the watch-availability observer, the access repository and the watch-progress
 * repository. Resolving ObserveWatchAvailabilityState can itself require six more dependencies, so
 * this one lookup may set off a chain of constructions. The flag methods all return false, so this
 * factory caches none of the results.
 */
package by.a1.common.content.audioshow;

import by.a1.common.content.accessability.AccessRepository;
import by.a1.common.content.accessability.ObserveWatchAvailabilityState;
import by.a1.common.content.watchprogress.WatchProgressRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveAudioshowDetails__Factory implements Factory<ObserveAudioshowDetails> {
  @Override
  public ObserveAudioshowDetails createInstance(Scope scope) {
    // Dependencies are resolved in constructor order, and a failure in any lookup stops creation
    // before the constructor runs.
    Scope targetScope = getTargetScope(scope);
    AudioshowRepository audioshowRepository = targetScope.getInstance(AudioshowRepository.class);
    ObserveWatchAvailabilityState observeWatchAvailabilityState = targetScope.getInstance(ObserveWatchAvailabilityState.class);
    AccessRepository accessRepository = targetScope.getInstance(AccessRepository.class);
    WatchProgressRepository watchProgressRepository = targetScope.getInstance(WatchProgressRepository.class);
    return new ObserveAudioshowDetails(audioshowRepository, observeWatchAvailabilityState, accessRepository, watchProgressRepository);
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
