/*
 * Creates CompetitionRepository for Toothpick by combining the blackouts and channels
 * repositories, the Ntp time helper and an ApiProvider taken from the requesting scope.
 * GetMatches, GetTournamentTable and GetCompetitionEventsCalendarForCompetition request this
 * repository from the scope, so building them depends on these four lookups.
 */
package by.a1.common.content.sport;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;
import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.channels.blackouts.BlackoutsRepository;
import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class CompetitionRepository__Factory implements Factory<CompetitionRepository> {
  @Override
  public CompetitionRepository createInstance(Scope scope) {
    // The four getInstance calls run against the unchanged scope in constructor argument order.
    Scope scope1 = getTargetScope(scope);
    BlackoutsRepository blackoutsRepository = scope1.getInstance(BlackoutsRepository.class);
    ChannelsRepository channelsRepository = scope1.getInstance(ChannelsRepository.class);
    Ntp ntp = scope1.getInstance(Ntp.class);
    ApiProvider apiProvider = scope1.getInstance(ApiProvider.class);
    return new CompetitionRepository(blackoutsRepository, channelsRepository, ntp, apiProvider);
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
