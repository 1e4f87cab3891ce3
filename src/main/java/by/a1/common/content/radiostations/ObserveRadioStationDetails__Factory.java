package by.a1.common.content.radiostations;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds ObserveRadioStationDetails for Toothpick by taking a RadioStationsRepository from the
 * requesting scope and giving it to the constructor. That repository lookup can run
 * RadioStationsRepository__Factory, and neither type is a singleton, so each request here can
 * bring its own new repository.
 */
public final class ObserveRadioStationDetails__Factory implements Factory<by.a1.common.content.radiostations.ObserveRadioStationDetails> {
  @Override
  public ObserveRadioStationDetails createInstance(Scope scope) {
    // Resolution stays in the caller's scope, so the repository seen here follows the bindings of
    // that scope and its parents.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.radiostations.RadioStationsRepository radioStationsRepository = targetScope.getInstance(by.a1.common.content.radiostations.RadioStationsRepository.class);
    return new by.a1.common.content.radiostations.ObserveRadioStationDetails(radioStationsRepository);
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
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
