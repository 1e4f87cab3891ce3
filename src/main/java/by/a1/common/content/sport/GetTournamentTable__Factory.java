/*
 * Supplies Toothpick with GetTournamentTable, whose only dependency is the CompetitionRepository
 * resolved from the requesting scope.
 */
package by.a1.common.content.sport;

import toothpick.Factory;
import toothpick.Scope;

public final class GetTournamentTable__Factory implements Factory<GetTournamentTable> {
  @Override
  public GetTournamentTable createInstance(Scope scope) {
    // Because getTargetScope returns its argument, the repository comes from the caller's scope.
    // Every annotation flag below is false, so no instance is cached here.
    Scope scope1 = getTargetScope(scope);
    CompetitionRepository competitionRepository = scope1.getInstance(CompetitionRepository.class);
    return new GetTournamentTable(competitionRepository);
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
