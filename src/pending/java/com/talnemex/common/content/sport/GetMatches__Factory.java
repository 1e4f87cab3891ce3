/*
 * Builds a GetMatches for Toothpick from an Ntp, a ChannelsRepository, a CompetitionRepository and
 * a BlackoutsRepository resolved in the requesting scope. The order here follows GetMatches'
 * constructor, which differs from CompetitionRepository's constructor order for the same types.
 * Every annotation flag is false, so each call constructs a new instance.
 */
package com.talnemex.common.content.sport;

import toothpick.Factory;
import toothpick.Scope;

public final class GetMatches__Factory implements Factory<GetMatches> {
  @Override
  @SuppressWarnings("unchecked")
  public GetMatches createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.talnemex.common.helpers.time.Ntp ntp0 = (com.talnemex.common.helpers.time.Ntp) targetScope.getInstance(com.talnemex.common.helpers.time.Ntp.class);
    com.talnemex.common.content.channels.ChannelsRepository channelsRepository1 = (com.talnemex.common.content.channels.ChannelsRepository) targetScope.getInstance(com.talnemex.common.content.channels.ChannelsRepository.class);
    // Building this CompetitionRepository through its factory resolves its own Ntp,
    // ChannelsRepository and BlackoutsRepository, so these types are requested twice per
    // GetMatches.
    com.talnemex.common.content.sport.CompetitionRepository competitionRepository2 = (com.talnemex.common.content.sport.CompetitionRepository) targetScope.getInstance(com.talnemex.common.content.sport.CompetitionRepository.class);
    com.talnemex.common.content.channels.blackouts.BlackoutsRepository blackoutsRepository3 = (com.talnemex.common.content.channels.blackouts.BlackoutsRepository) targetScope.getInstance(com.talnemex.common.content.channels.blackouts.BlackoutsRepository.class);
    return new GetMatches(ntp0, channelsRepository1, competitionRepository2, blackoutsRepository3);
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
