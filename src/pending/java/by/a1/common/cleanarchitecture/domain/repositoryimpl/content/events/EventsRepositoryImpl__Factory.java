/*
 * Builds EventsRepositoryImpl for Toothpick by resolving EventsDbCache, ApiProvider and
 * ProgramEventMapper from the caller's scope and passing them to the constructor. No scope,
 * singleton or releasable annotation is reported, and getTargetScope keeps the incoming scope, so
 * the requester decides where the instance lives.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.events;

import by.a1.common.content.events.db.EventsDbCache;
import by.a1.common.cleanarchitecture.data.mapper.content.events.ProgramEventMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class EventsRepositoryImpl__Factory implements Factory<EventsRepositoryImpl> {
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
  public EventsRepositoryImpl createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The database cache is resolved first and also comes first in the constructor call. Each
    // lookup may itself trigger construction of that dependency through its own factory.
    EventsDbCache eventsDbCache = (EventsDbCache) targetScope.getInstance(EventsDbCache.class);
    ApiProvider apiProvider = (ApiProvider) targetScope.getInstance(ApiProvider.class);
    ProgramEventMapper programEventMapper = (ProgramEventMapper) targetScope.getInstance(ProgramEventMapper.class);
    EventsRepositoryImpl eventsRepositoryImpl = new EventsRepositoryImpl(eventsDbCache, apiProvider, programEventMapper);
    return eventsRepositoryImpl;
  }
}
