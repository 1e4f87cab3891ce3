/*
 * Toothpick factory for GetCompetitionEventsCalendarForCompetitionUseCase, wiring it from
 * CompetitionUseCase, ChannelsUseCase, EventsUseCase and Ntp, all resolved eagerly from the
 * caller's scope. Because every dependency is a direct instance, building this use case also runs
 * the factories behind ChannelsUseCase and EventsUseCase.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.competition.GetCompetitionEventsCalendarForCompetitionUseCase}.
 */
public final class GetCompetitionEventsCalendarForCompetitionUseCase__Factory implements Factory<GetCompetitionEventsCalendarForCompetitionUseCase> {

  @Override
  public GetCompetitionEventsCalendarForCompetitionUseCase createInstance(Scope scope) {
    // Arguments must stay in the constructor's order. EventsUseCase pulls in a ChannelsUseCase of
    // its own, which does not loop back because ChannelsUseCase defers GetEventsByDays through a
    // Provider.
    return new GetCompetitionEventsCalendarForCompetitionUseCase(
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.competition.CompetitionUseCase.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.channels.ChannelsUseCase.class), 
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.events.EventsUseCase.class), 
        getTargetScope(scope).getInstance(unnamed.Ntp.class));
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
}
