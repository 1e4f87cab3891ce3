/*
 * Creates ObservePlayerContentTrailer for the Toothpick injector, passing it the
 * ExtraVideosRepository bound in the requesting scope.
 */
package by.a1.common.player.usecases;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObservePlayerContentTrailer__Factory implements Factory<ObservePlayerContentTrailer> {
  public ObservePlayerContentTrailer__Factory() {
  }

  @Override
  public ObservePlayerContentTrailer createInstance(Scope scope) {
    // Because getTargetScope returns its argument, ExtraVideosRepository is resolved from the
    // caller's own scope.
    Scope targetScope = getTargetScope(scope);
    by.a1.common.content.extraVideos.ExtraVideosRepository param1 = targetScope.getInstance(by.a1.common.content.extraVideos.ExtraVideosRepository.class);
    return new ObservePlayerContentTrailer(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Each annotation flag reports false, so Toothpick treats ObservePlayerContentTrailer as
  // unscoped, non-singleton and non-releasable.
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
