/*
 * Toothpick factory that creates a GetTournamentTableUseCase, whose only dependency is a
 * CompetitionUseCase taken from the scope given to createInstance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.competition.GetTournamentTableUseCase}.
 */
public final class GetTournamentTableUseCase__Factory implements Factory<GetTournamentTableUseCase> {

  @Override
  public GetTournamentTableUseCase createInstance(Scope scope) {
    // The CompetitionUseCase is requested as an instance, so its factory runs now and resolves a
    // CompetitionRepository before this constructor is called.
    return new GetTournamentTableUseCase(
        getTargetScope(scope).getInstance(by.a1.common.cleanarchitecture.domain.usecase.content.competition.CompetitionUseCase.class));
  }

  /**
   * Returning the passed scope unchanged means resolution happens where the request was made, not
   * in a parent or named scope.
   */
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
