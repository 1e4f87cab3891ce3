/*
 * Builds a GetCompetitionEventsCalendarForCompetition for Toothpick from a CompetitionRepository,
 * a ChannelsRepository, an EventsRepository and an Ntp, each resolved from the requesting scope in
 * constructor order. All annotation flags are false, so each call creates a new instance with
 * nothing cached or scope-bound.
 */
package com.talnemex.common.content.sport;

import toothpick.Factory;
import toothpick.Scope;

public final class GetCompetitionEventsCalendarForCompetition__Factory implements Factory<GetCompetitionEventsCalendarForCompetition> {
  @Override
  @SuppressWarnings("unchecked")
  public GetCompetitionEventsCalendarForCompetition createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Building this CompetitionRepository through its factory also resolves a ChannelsRepository
    // and an Ntp; whether those match the ones below depends on how the scope binds them.
    com.talnemex.common.content.sport.CompetitionRepository competitionRepository0 = (com.talnemex.common.content.sport.CompetitionRepository) targetScope.getInstance(com.talnemex.common.content.sport.CompetitionRepository.class);
    com.talnemex.common.content.channels.ChannelsRepository channelsRepository1 = (com.talnemex.common.content.channels.ChannelsRepository) targetScope.getInstance(com.talnemex.common.content.channels.ChannelsRepository.class);
    com.talnemex.common.content.events.EventsRepository eventsRepository2 = (com.talnemex.common.content.events.EventsRepository) targetScope.getInstance(com.talnemex.common.content.events.EventsRepository.class);
    com.talnemex.common.helpers.time.Ntp ntp3 = (com.talnemex.common.helpers.time.Ntp) targetScope.getInstance(com.talnemex.common.helpers.time.Ntp.class);
    // Argument order must follow the constructor's parameters exactly.
    return new GetCompetitionEventsCalendarForCompetition(competitionRepository0, channelsRepository1, eventsRepository2, ntp3);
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
  public boolean hasProvidesSingletonAnnotation() {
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
}
