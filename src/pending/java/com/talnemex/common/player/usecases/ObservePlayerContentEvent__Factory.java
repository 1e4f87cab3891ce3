/*
 * Builds ObservePlayerContentEvent for Toothpick from five dependencies taken from the requesting
 * scope: the timeshift-window use case, the events repository, the events-by-days use case, the
 * reminders manager and Ntp. It shares four of these types with the channel factory but requests
 * them in a different order, matching its own constructor.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.events.EventsRepository;
import com.talnemex.common.content.events.reminders.RemindersManagerInterface;
import com.talnemex.common.content.events.usecases.GetEventsByDays;
import com.talnemex.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentEvent__Factory implements Factory<ObservePlayerContentEvent> {
  @Override
  public ObservePlayerContentEvent createInstance(Scope scope) {
    // One scope serves all five getInstance calls, and any call that throws stops creation before
    // the constructor runs.
    Scope targetScope = getTargetScope(scope);
    ObserveProgramsInTimeshiftWindow observeProgramsInTimeshiftWindow = targetScope.getInstance(ObserveProgramsInTimeshiftWindow.class);
    EventsRepository eventsRepository = targetScope.getInstance(EventsRepository.class);
    GetEventsByDays getEventsByDays = targetScope.getInstance(GetEventsByDays.class);
    RemindersManagerInterface remindersManager = targetScope.getInstance(RemindersManagerInterface.class);
    Ntp ntp = targetScope.getInstance(Ntp.class);
    return new ObservePlayerContentEvent(observeProgramsInTimeshiftWindow, eventsRepository, getEventsByDays, remindersManager, ntp);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each of the five flags returns false, so the type is not marked scoped, singleton or
   * releasable.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
