/*
 * Toothpick factory for GetEventsByDays, built from Ntp, ConfigUseCase and EventsUseCase resolved
 * from the incoming scope in that order.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.events;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.events.GetEventsByDays}.
 */
public final class GetEventsByDays__Factory implements Factory<GetEventsByDays> {

  @Override
  public GetEventsByDays createInstance(Scope scope) {
    // This runs when ChannelsUseCase's Provider is asked for a value, not when ChannelsUseCase
    // itself is built. At that point the EventsUseCase requested here can create its own
    // ChannelsUseCase without looping.
    return new GetEventsByDays(
        getTargetScope(scope).getInstance(unnamed.Ntp.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase.class));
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
