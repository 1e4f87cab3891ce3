/*
 * Builds an ObserveChannelDetailsState for Toothpick from five dependencies resolved in the given
 * scope. Two of them have factories alongside this one: ChannelsRepository, and
 * ObserveNewWatchAvailabilityState, which itself needs AccessRepository and nine other types. This
 * one call can therefore build a deep object graph from the same scope. The annotation flags are
 * all false, so the factory declares no scoping or caching.
 */
package by.a1.common.content.channels;

import by.a1.common.content.accessability.ObserveNewWatchAvailabilityState;
import by.a1.common.content.events.usecases.GetEventsByDays;
import by.a1.common.content.favorites.FavoritesManager;
import by.a1.common.content.stream.StreamRepository;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveChannelDetailsState__Factory implements Factory<ObserveChannelDetailsState> {
  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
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
  public ObserveChannelDetailsState createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    GetEventsByDays getEventsByDays = currentScope.getInstance(GetEventsByDays.class);
    ChannelsRepository channelsRepository = currentScope.getInstance(ChannelsRepository.class);
    FavoritesManager favoritesManager = currentScope.getInstance(FavoritesManager.class);
    // If the scope does not bind this type to a shared instance, this lookup goes through
    // ObserveNewWatchAvailabilityState__Factory and yields an object not shared with other
    // consumers.
    ObserveNewWatchAvailabilityState observeNewWatchAvailabilityState = currentScope.getInstance(ObserveNewWatchAvailabilityState.class);
    StreamRepository streamRepository = currentScope.getInstance(StreamRepository.class);
    ObserveChannelDetailsState observeChannelDetailsState = new ObserveChannelDetailsState(getEventsByDays, channelsRepository, favoritesManager, observeNewWatchAvailabilityState, streamRepository);
    return observeChannelDetailsState;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
