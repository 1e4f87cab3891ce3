/*
 * Creates GetMatches for Toothpick from Ntp, ChannelsRepository, CompetitionRepository and
 * BlackoutsRepository taken from the requesting scope. ChannelsRepository, BlackoutsRepository and
 * Ntp are also constructor arguments of CompetitionRepository. The scope is therefore queried for
 * those types both here and again when CompetitionRepository is built through its factory.
 */
package by.a1.common.content.sport;

import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.channels.blackouts.BlackoutsRepository;
import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class GetMatches__Factory implements Factory<GetMatches> {
  @Override
  public GetMatches createInstance(Scope scope) {
    // All four lookups use the scope that getTargetScope returns unchanged.
    Scope scope1 = getTargetScope(scope);
    Ntp ntp = scope1.getInstance(Ntp.class);
    ChannelsRepository channelsRepository = scope1.getInstance(ChannelsRepository.class);
    CompetitionRepository competitionRepository = scope1.getInstance(CompetitionRepository.class);
    BlackoutsRepository blackoutsRepository = scope1.getInstance(BlackoutsRepository.class);
    return new GetMatches(ntp, channelsRepository, competitionRepository, blackoutsRepository);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
