/*
 * Creates ObservePlayerContentMatch for the Toothpick injector from a CompetitionRepository and an
 * Ntp found in the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentMatch__Factory implements Factory<ObservePlayerContentMatch> {
  public ObservePlayerContentMatch__Factory() {
  }

  @Override
  public ObservePlayerContentMatch createInstance(Scope scope) {
    // getTargetScope hands back the same scope, so both lookups run against the caller's scope
    // before the object is built.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.sport.CompetitionRepository param1 = targetScope.getInstance(by.a1.common.content.sport.CompetitionRepository.class);
    by.a1.common.helpers.time.Ntp param2 = targetScope.getInstance(by.a1.common.helpers.time.Ntp.class);
    // The repository goes first and Ntp second, as the constructor expects.
    return new ObservePlayerContentMatch(param1,param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Every flag is false, so there is no scope, singleton or release handling for this class.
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
