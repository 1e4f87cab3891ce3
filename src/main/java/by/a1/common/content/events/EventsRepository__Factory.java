package by.a1.common.content.events;

import by.a1.common.api.network.NetworkInfoCache;
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.channels.blackouts.BlackoutsRepository;
import by.a1.common.content.events.db.EventsDbCache;
import by.a1.common.content.programs.ProgramsRepository;
import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Returns a new EventsRepository per request, built from the dependencies found in the requesting scope.
 */
public final class EventsRepository__Factory implements Factory<EventsRepository> {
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
  public EventsRepository createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    ConfigUseCase configUseCase = currentScope.getInstance(ConfigUseCase.class);
    BlackoutsRepository blackoutsRepository = currentScope.getInstance(BlackoutsRepository.class);
    ChannelsRepository channelsRepository = currentScope.getInstance(ChannelsRepository.class);
    ProgramsRepository programsRepository = currentScope.getInstance(ProgramsRepository.class);
    NetworkInfoCache networkInfoCache = currentScope.getInstance(NetworkInfoCache.class);
    Ntp ntp = currentScope.getInstance(Ntp.class);
    EventsDbCache eventsDbCache = currentScope.getInstance(EventsDbCache.class);
    ApiProvider apiProvider = currentScope.getInstance(ApiProvider.class);
    EventsRepository eventsRepository = new EventsRepository(configUseCase, blackoutsRepository, channelsRepository, programsRepository, networkInfoCache, ntp, eventsDbCache, apiProvider);
    return eventsRepository;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
