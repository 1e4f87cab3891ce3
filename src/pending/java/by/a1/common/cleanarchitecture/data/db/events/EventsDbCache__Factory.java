/*
 * Toothpick factory that builds an EventsDbCache around the EventsDb it resolves from the given
 * scope. Every annotation query answers false, so no scope, singleton or releasable binding is
 * declared.
 */
package by.a1.common.cleanarchitecture.data.db.events;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class EventsDbCache__Factory implements Factory<by.a1.common.cleanarchitecture.data.db.events.EventsDbCache> {
  @Override
  @SuppressWarnings("unchecked")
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
      public by.a1.common.cleanarchitecture.data.db.events.EventsDbCache createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the EventsDb dependency is looked up in
    // the very scope the caller passed in.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.cleanarchitecture.data.db.events.room.EventsDb param1 = (by.a1.common.cleanarchitecture.data.db.events.room.EventsDb)targetScope.getInstance(by.a1.common.cleanarchitecture.data.db.events.room.EventsDb.class);
        // A new cache is constructed on every call; this factory keeps no instance of its own.
        return new by.a1.common.cleanarchitecture.data.db.events.EventsDbCache(
        param1
    );
  }
}
