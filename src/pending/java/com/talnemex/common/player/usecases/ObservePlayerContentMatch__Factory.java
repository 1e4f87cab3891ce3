/*
 * Supplies ObservePlayerContentMatch objects to Toothpick, taking a CompetitionRepository and an
 * Ntp from the scope given to createInstance; its dependencies are the same two as the highlight
 * factory's.
 */
package com.talnemex.common.player.usecases;

import com.talnemex.common.content.sport.CompetitionRepository;
import com.talnemex.common.helpers.time.Ntp;

import toothpick.Factory;
import toothpick.Scope;

public final class ObservePlayerContentMatch__Factory implements Factory<ObservePlayerContentMatch> {
  @Override
  public ObservePlayerContentMatch createInstance(Scope scope) {
    // The scope is fetched once; if the CompetitionRepository lookup throws, Ntp is never
    // requested and nothing is built.
    Scope targetScope = getTargetScope(scope);
    CompetitionRepository competitionRepository = targetScope.getInstance(CompetitionRepository.class);
    Ntp ntp = targetScope.getInstance(Ntp.class);
    return new ObservePlayerContentMatch(competitionRepository, ntp);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five flags return false, so no scope, singleton or releasable marking applies.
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
