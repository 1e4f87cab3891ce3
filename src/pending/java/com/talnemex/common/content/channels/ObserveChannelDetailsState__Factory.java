/*
 * Assembles an ObserveChannelDetailsState from eight collaborators resolved in the requesting
 * Toothpick scope: GetEventsByDays, PlayerController, ChannelsRepository, FavoritesManager,
 * RemindersManagerInterface, Ntp, ObserveWatchAvailabilityState and StreamRepository. Each
 * dependency is fetched one at a time in constructor order, then cast and passed by position. The
 * object is unscoped, so each request creates a new one.
 */
package com.talnemex.common.content.channels;

import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState;
import com.talnemex.common.content.events.reminders.RemindersManagerInterface;
import com.talnemex.common.content.events.usecases.GetEventsByDays;
import com.talnemex.common.content.favorites.FavoritesManager;
import com.talnemex.common.content.stream.StreamRepository;
import com.talnemex.common.helpers.time.Ntp;
import com.talnemex.common.player.PlayerController;

import toothpick.Factory;
import toothpick.Scope;

public final class ObserveChannelDetailsState__Factory implements Factory<ObserveChannelDetailsState> {
  @Override
  public ObserveChannelDetailsState createInstance(Scope scope) {
    scope = getTargetScope(scope);
    // If any lookup cannot be satisfied, the call stops there and the later dependencies are never
    // requested.
    Object param1 = scope.getInstance(GetEventsByDays.class);
    Object param2 = scope.getInstance(PlayerController.class);
    Object param3 = scope.getInstance(ChannelsRepository.class);
    Object param4 = scope.getInstance(FavoritesManager.class);
    // RemindersManagerInterface is requested by this exact type, so the scope must hold a binding
    // that supplies an object for it.
    Object param5 = scope.getInstance(RemindersManagerInterface.class);
    Object param6 = scope.getInstance(Ntp.class);
    Object param7 = scope.getInstance(ObserveWatchAvailabilityState.class);
    Object param8 = scope.getInstance(StreamRepository.class);
    ObserveChannelDetailsState target = new ObserveChannelDetailsState(
        (GetEventsByDays) param1,
        (PlayerController) param2,
        (ChannelsRepository) param3,
        (FavoritesManager) param4,
        (RemindersManagerInterface) param5,
        (Ntp) param6,
        (ObserveWatchAvailabilityState) param7,
        (StreamRepository) param8
    );
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
