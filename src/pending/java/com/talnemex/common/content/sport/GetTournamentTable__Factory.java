package com.talnemex.common.content.sport;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a GetTournamentTable for Toothpick by resolving a CompetitionRepository from the
 * requesting scope and passing it to the constructor. With every annotation flag false, each
 * createInstance call yields a new, uncached instance.
 */
public final class GetTournamentTable__Factory implements Factory<GetTournamentTable> {
  @Override
  @SuppressWarnings("unchecked")
  public GetTournamentTable createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // CompetitionRepository__Factory builds this dependency from four further lookups in this same
    // scope.
    com.talnemex.common.content.sport.CompetitionRepository competitionRepository0 = (com.talnemex.common.content.sport.CompetitionRepository) targetScope.getInstance(com.talnemex.common.content.sport.CompetitionRepository.class);
    return new GetTournamentTable(competitionRepository0);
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
