/*
 * Creates ObservePlayerContentEvent for the Toothpick injector from five collaborators resolved in
 * the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentEvent__Factory implements Factory<ObservePlayerContentEvent> {
  public ObservePlayerContentEvent__Factory() {
  }

  @Override
  public ObservePlayerContentEvent createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so every dependency comes from the caller's
    // scope, and all are fetched before the constructor runs.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.player.usecases.ObserveProgramsInTimeshiftWindow param1 = targetScope.getInstance(by.a1.common.player.usecases.ObserveProgramsInTimeshiftWindow.class);
    by.a1.common.content.events.EventsRepository param2 = targetScope.getInstance(by.a1.common.content.events.EventsRepository.class);
    by.a1.common.content.events.usecases.GetEventsByDays param3 = targetScope.getInstance(by.a1.common.content.events.usecases.GetEventsByDays.class);
    by.a1.common.content.events.reminders.RemindersManagerInterface param4 = targetScope.getInstance(by.a1.common.content.events.reminders.RemindersManagerInterface.class);
    by.a1.common.helpers.time.Ntp param5 = targetScope.getInstance(by.a1.common.helpers.time.Ntp.class);
    // The arguments go in lookup order: ObserveProgramsInTimeshiftWindow, EventsRepository,
    // GetEventsByDays, RemindersManagerInterface and Ntp; they must match the constructor's
    // parameter order.
    return new ObservePlayerContentEvent(param1,param2,param3,param4,param5);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Every flag reports false, so the class is treated as unscoped and non-singleton.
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
