/*
 * Builds a GetEventsByDays for Toothpick by taking its four collaborators (Ntp, ConfigRepository,
 * EventsRepository and ChannelsRepository) from the requesting scope and passing them to the
 * constructor. Every flag method answers false, so the factory asks for no scope binding and no
 * caching.
 */
package com.talnemex.common.content.events.usecases;

import toothpick.Factory;
import toothpick.Scope;

public final class GetEventsByDays__Factory implements Factory<GetEventsByDays> {
  @Override
  public GetEventsByDays createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The lookups run left to right in constructor order, and if one throws, the constructor never
    // runs.
    return new GetEventsByDays(targetScope.getInstance(com.talnemex.common.helpers.time.Ntp.class), targetScope.getInstance(com.talnemex.common.configs.ConfigRepository.class), targetScope.getInstance(com.talnemex.common.content.events.EventsRepository.class), targetScope.getInstance(com.talnemex.common.content.channels.ChannelsRepository.class));
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
