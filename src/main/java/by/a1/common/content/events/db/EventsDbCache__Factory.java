package by.a1.common.content.events.db;

import by.a1.common.content.events.db.room.EventsDb;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Returns a new EventsDbCache per request over the EventsDb found in the requesting scope.
 */
public final class EventsDbCache__Factory implements Factory<EventsDbCache> {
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
  public EventsDbCache createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    EventsDb eventsDb = currentScope.getInstance(EventsDb.class);
    EventsDbCache eventsDbCache = new EventsDbCache(eventsDb);
    return eventsDbCache;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
