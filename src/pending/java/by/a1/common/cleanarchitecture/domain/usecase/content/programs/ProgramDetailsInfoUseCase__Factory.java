/*
 * Creates ProgramDetailsInfoUseCase for Toothpick by resolving an EventsUseCase and a
 * WatchAvailabilityStateUseCase from the requesting scope and passing them to the constructor. All
 * annotation queries return false, so no singleton or scope binding is declared here, and every
 * createInstance call yields a separate instance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.programs;

import by.a1.common.cleanarchitecture.domain.usecase.content.accessability.watchavailability.WatchAvailabilityStateUseCase;
import by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase;

import toothpick.Factory;
import toothpick.Scope;

public final class ProgramDetailsInfoUseCase__Factory implements Factory<ProgramDetailsInfoUseCase> {
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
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

  @Override
  public ProgramDetailsInfoUseCase createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so both lookups below run against the scope
    // handed to createInstance.
    Scope targetScope = this.getTargetScope(scope);
    EventsUseCase eventsUseCase = targetScope.getInstance(EventsUseCase.class);
    WatchAvailabilityStateUseCase watchAvailabilityStateUseCase = targetScope.getInstance(WatchAvailabilityStateUseCase.class);
    ProgramDetailsInfoUseCase programDetailsInfoUseCase = new ProgramDetailsInfoUseCase(eventsUseCase, watchAvailabilityStateUseCase);
    return programDetailsInfoUseCase;
  }
}
