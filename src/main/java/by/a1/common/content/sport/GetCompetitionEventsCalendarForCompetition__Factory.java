/*
 * Assembles GetCompetitionEventsCalendarForCompetition for Toothpick from a CompetitionRepository,
 * a ChannelsRepository, an EventsRepository and Ntp, all resolved in the requesting scope. The
 * CompetitionRepository needs its own four dependencies, so the scope must be able to supply those
 * as well.
 */
package by.a1.common.content.sport;

import by.a1.common.content.channels.ChannelsRepository;
import by.a1.common.content.events.EventsRepository;
import by.a1.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class GetCompetitionEventsCalendarForCompetition__Factory implements Factory<GetCompetitionEventsCalendarForCompetition> {
  @Override
  public GetCompetitionEventsCalendarForCompetition createInstance(Scope scope) {
    // Dependencies are read from the result of getTargetScope, which is the given scope, in the
    // order the constructor expects.
    Scope scope1 = getTargetScope(scope);
    CompetitionRepository competitionRepository = scope1.getInstance(CompetitionRepository.class);
    ChannelsRepository channelsRepository = scope1.getInstance(ChannelsRepository.class);
    EventsRepository eventsRepository = scope1.getInstance(EventsRepository.class);
    Ntp ntp = scope1.getInstance(Ntp.class);
    return new GetCompetitionEventsCalendarForCompetition(competitionRepository, channelsRepository, eventsRepository, ntp);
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
