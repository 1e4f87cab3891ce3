/*
 * Toothpick factory for ChannelsUseCase. It resolves a ChannelsRepository, FavoritesUseCase and
 * StreamUseCase as instances and GetEventsByDays and WatchAvailabilityStateUseCase as providers,
 * then passes all five in the constructor's order. The target scope is the incoming scope, and no
 * scope or singleton flag is set, so each call makes a new ChannelsUseCase.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.channels;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase}.
 */
public final class ChannelsUseCase__Factory implements Factory<ChannelsUseCase> {

  @Override
  public ChannelsUseCase createInstance(Scope scope) {
    // GetEventsByDays is taken as a Provider because its factory needs EventsUseCase, which in
    // turn needs a ChannelsUseCase. Asking for a direct instance here would re-enter this factory
    // before the first construction finishes.
    return new ChannelsUseCase(
        getTargetScope(scope).getInstance(unnamed.ChannelsRepository.class), 
        getTargetScope(scope).getProvider(by.a1.common.cleanarchitecture.domain.usecase.content.events.GetEventsByDays.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.favorites.FavoritesUseCase.class), 
        getTargetScope(scope).getProvider(by.a1.common.cleanarchitecture.domain.usecase.content.accessability.watchavailability.WatchAvailabilityStateUseCase.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.stream.StreamUseCase.class));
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
}
