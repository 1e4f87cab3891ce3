/*
 * Toothpick factory that assembles EventsUseCase from nine dependencies: the events and blackouts
 * repositories, ChannelsUseCase, ContentAccessUseCase, two mappers, ConfigUseCase,
 * ImageUrlResolver and Ntp. All are resolved as direct instances from the caller's scope, in the
 * order the constructor declares them, and every annotation flag is false.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.events;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase}.
 */
public final class EventsUseCase__Factory implements Factory<EventsUseCase> {

  @Override
  public EventsUseCase createInstance(Scope scope) {
    // ChannelsUseCase is resolved eagerly here. This works because ChannelsUseCase holds
    // GetEventsByDays only as a Provider, so building it never requests another EventsUseCase.
    // Making that Provider an eager instance would make the factories call each other without end.
    return new EventsUseCase(
        getTargetScope(scope).getInstance(unnamed.EventsRepository.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase.class), 
        getTargetScope(scope).getInstance(unnamed.BlackoutsRepository.class), 
        getTargetScope(scope).getInstance(unnamed.ContentAccessUseCase.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventMapper.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.data.mapper.content.playable.PlayableContentInfoFromChannelEventMapper.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase.class), 
        getTargetScope(scope).getInstance(unnamed.ImageUrlResolver.class), 
        getTargetScope(scope).getInstance(unnamed.Ntp.class));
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
