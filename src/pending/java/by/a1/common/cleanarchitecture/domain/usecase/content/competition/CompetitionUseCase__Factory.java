/*
 * Toothpick factory that builds a CompetitionUseCase from a single CompetitionRepository resolved
 * in the scope passed to createInstance.
 */
package by.a1.common.cleanarchitecture.domain.usecase.content.competition;

import toothpick.Factory;
import toothpick.Scope;

/**
 * This class represents a factory that creates instances of class {@link by.a1.common.cleanarchitecture.domain.usecase.content.competition.CompetitionUseCase}.
 */
public final class CompetitionUseCase__Factory implements Factory<CompetitionUseCase> {

  @Override
  public CompetitionUseCase createInstance(Scope scope) {
    // A new CompetitionUseCase is created on each call. Because every annotation flag is false,
    // Toothpick is not asked to cache it, so the tournament-table and calendar use cases can each
    // receive their own.
    return new CompetitionUseCase(
        getTargetScope(scope).getInstance(unnamed.CompetitionRepository.class));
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
