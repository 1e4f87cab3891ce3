/*
 * Builds a CompetitionRepository for Toothpick from four dependencies resolved in the requesting
 * scope: a CompetitionApiInterface, a BlackoutsRepository, a ChannelsRepository and an Ntp. They
 * are looked up in the constructor's parameter order, so a failure at any lookup prevents the
 * later ones. Every annotation flag is false, so each call builds a fresh repository.
 */
package com.talnemex.common.content.sport;

import toothpick.Factory;
import toothpick.Scope;

public final class CompetitionRepository__Factory implements Factory<CompetitionRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public CompetitionRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.content.sport.CompetitionApiInterface competitionApi0 = (com.talnemex.common.content.sport.CompetitionApiInterface) targetScope.getInstance(com.talnemex.common.content.sport.CompetitionApiInterface.class);
    com.talnemex.common.content.channels.blackouts.BlackoutsRepository blackoutsRepository1 = (com.talnemex.common.content.channels.blackouts.BlackoutsRepository) targetScope.getInstance(com.talnemex.common.content.channels.blackouts.BlackoutsRepository.class);
    com.talnemex.common.content.channels.ChannelsRepository channelsRepository2 = (com.talnemex.common.content.channels.ChannelsRepository) targetScope.getInstance(com.talnemex.common.content.channels.ChannelsRepository.class);
    com.talnemex.common.helpers.time.Ntp ntp3 = (com.talnemex.common.helpers.time.Ntp) targetScope.getInstance(com.talnemex.common.helpers.time.Ntp.class);
    // GetMatches, GetCompetitionEventsCalendarForCompetition and GetTournamentTable factories each
    // request this type, so changes to these arguments reach all three.
    return new CompetitionRepository(competitionApi0, blackoutsRepository1, channelsRepository2, ntp3);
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
