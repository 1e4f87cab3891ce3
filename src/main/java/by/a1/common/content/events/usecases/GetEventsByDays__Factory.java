/*
 * Creates GetEventsByDays objects for the Toothpick injector. createInstance resolves the target
 * scope once, fetches the Ntp, ConfigUseCase, EventsRepository and ChannelsRepository dependencies
 * from it, and passes them to the constructor in that order. The flag methods at the end all
 * report false, so Toothpick treats the type as unscoped and not releasable.
 */
package by.a1.common.content.events.usecases;

import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.events.EventsRepository;
import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class GetEventsByDays__Factory implements Factory<GetEventsByDays> {
  @Override
  public GetEventsByDays createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so all four lookups run against the scope
    // that asked for the instance, which Toothpick also searches upward through its parents.
    Scope targetScope = getTargetScope(scope);
    // If any lookup has no binding or factory, creation fails here and the constructor is never
    // reached.
    Ntp ntp = targetScope.getInstance(Ntp.class);
    ConfigUseCase configUseCase = targetScope.getInstance(ConfigUseCase.class);
    EventsRepository eventsRepository = targetScope.getInstance(EventsRepository.class);
    ChannelsRepository channelsRepository = targetScope.getInstance(ChannelsRepository.class);
    return new GetEventsByDays(ntp, configUseCase, eventsRepository, channelsRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * With no singleton marking, each injection builds a new GetEventsByDays instead of reusing one.
   */
  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
