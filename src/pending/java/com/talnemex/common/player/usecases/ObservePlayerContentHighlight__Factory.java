/*
 * Produces ObservePlayerContentHighlight objects for Toothpick by resolving a
 * CompetitionRepository and an Ntp from the requesting scope and passing both, in that order, to
 * the constructor.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.sport.CompetitionRepository;
import com.talnemex.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentHighlight__Factory implements Factory<ObservePlayerContentHighlight> {
  @Override
  public ObservePlayerContentHighlight createInstance(Scope scope) {
    // Both lookups use the same scope, so the two dependencies always come from the scope that
    // asked for the highlight use case.
    Scope targetScope = getTargetScope(scope);
    CompetitionRepository competitionRepository = targetScope.getInstance(CompetitionRepository.class);
    Ntp ntp = targetScope.getInstance(Ntp.class);
    return new ObservePlayerContentHighlight(competitionRepository, ntp);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * None of the five flags is set; each returns false.
   */
  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
