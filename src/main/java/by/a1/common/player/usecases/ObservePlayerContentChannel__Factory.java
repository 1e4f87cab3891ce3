/*
 * Creates ObservePlayerContentChannel for the Toothpick injector by resolving six collaborators
 * from the requesting scope and passing them to the constructor.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentChannel__Factory implements Factory<ObservePlayerContentChannel> {
  public ObservePlayerContentChannel__Factory() {
  }

  @Override
  public ObservePlayerContentChannel createInstance(Scope scope) {
    // getTargetScope returns its argument, so every lookup hits the requesting scope; all six are
    // fetched before construction, so a failing lookup builds nothing.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.player.usecases.ObserveProgramsInTimeshiftWindow param1 = targetScope.getInstance(by.a1.common.player.usecases.ObserveProgramsInTimeshiftWindow.class);
    by.a1.common.content.events.reminders.RemindersManagerInterface param2 = targetScope.getInstance(by.a1.common.content.events.reminders.RemindersManagerInterface.class);
    by.a1.common.content.channels.ChannelsRepository param3 = targetScope.getInstance(by.a1.common.content.channels.ChannelsRepository.class);
    by.a1.common.content.favorites.FavoritesManager param4 = targetScope.getInstance(by.a1.common.content.favorites.FavoritesManager.class);
    by.a1.common.content.events.usecases.GetEventsByDays param5 = targetScope.getInstance(by.a1.common.content.events.usecases.GetEventsByDays.class);
    by.a1.common.helpers.time.Ntp param6 = targetScope.getInstance(by.a1.common.helpers.time.Ntp.class);
    // The arguments follow lookup order: ObserveProgramsInTimeshiftWindow,
    // RemindersManagerInterface, ChannelsRepository, FavoritesManager, GetEventsByDays and Ntp;
    // this order must match the constructor's parameters.
    return new ObservePlayerContentChannel(param1,param2,param3,param4,param5,param6);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All flags are false, so Toothpick applies no scope, singleton or release handling.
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
