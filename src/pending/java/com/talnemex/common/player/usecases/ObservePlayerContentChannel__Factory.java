/*
 * Assembles ObservePlayerContentChannel for Toothpick from six dependencies, all pulled from one
 * target scope: the timeshift-window use case, the reminders manager, the channels repository, the
 * favorites manager, the events-by-days use case and Ntp.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.channels.ChannelsRepository;
import com.talnemex.common.content.events.reminders.RemindersManagerInterface;
import com.talnemex.common.content.events.usecases.GetEventsByDays;
import com.talnemex.common.content.favorites.FavoritesManager;
import com.talnemex.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentChannel__Factory implements Factory<ObservePlayerContentChannel> {
  @Override
  public ObservePlayerContentChannel createInstance(Scope scope) {
    // The target scope is computed once and reused for all six lookups; because it is the given
    // scope, every dependency comes from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    ObserveProgramsInTimeshiftWindow observeProgramsInTimeshiftWindow = targetScope.getInstance(ObserveProgramsInTimeshiftWindow.class);
    RemindersManagerInterface remindersManager = targetScope.getInstance(RemindersManagerInterface.class);
    ChannelsRepository channelsRepository = targetScope.getInstance(ChannelsRepository.class);
    FavoritesManager favoritesManager = targetScope.getInstance(FavoritesManager.class);
    GetEventsByDays getEventsByDays = targetScope.getInstance(GetEventsByDays.class);
    Ntp ntp = targetScope.getInstance(Ntp.class);
    // Arguments are passed by position, so this list must follow the constructor's parameter
    // order; RemindersManagerInterface is requested by interface, leaving the scope's binding to
    // pick the implementation.
    return new ObservePlayerContentChannel(observeProgramsInTimeshiftWindow, remindersManager, channelsRepository, favoritesManager, getEventsByDays, ntp);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * The five flags all return false, so the type carries no scope, singleton or releasable
   * marking.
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
