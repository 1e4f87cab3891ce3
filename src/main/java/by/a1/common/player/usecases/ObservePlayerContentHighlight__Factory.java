/*
 * Creates ObservePlayerContentHighlight for the Toothpick injector, supplying a
 * CompetitionRepository and an Ntp taken from the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentHighlight__Factory implements Factory<ObservePlayerContentHighlight> {
  public ObservePlayerContentHighlight__Factory() {
  }

  @Override
  public ObservePlayerContentHighlight createInstance(Scope scope) {
    // The target scope is the incoming one, so both dependencies are resolved from the scope that
    // asked, before construction.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.sport.CompetitionRepository param1 = targetScope.getInstance(by.a1.common.content.sport.CompetitionRepository.class);
    by.a1.common.helpers.time.Ntp param2 = targetScope.getInstance(by.a1.common.helpers.time.Ntp.class);
    // The repository comes first and Ntp second, matching the constructor.
    return new ObservePlayerContentHighlight(param1,param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // All flags are false, so Toothpick keeps no scoped, singleton or releasable copy.
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
