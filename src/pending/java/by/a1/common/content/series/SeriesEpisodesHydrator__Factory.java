/*
 * Toothpick factory that builds a fresh SeriesEpisodesHydrator per call, giving it the
 * SeriesRepository resolved from the supplied scope. All flags are false, so no scope, singleton
 * or releasable binding is declared.
 */
package by.a1.common.content.series;

import toothpick.Factory;
import toothpick.Scope;

public final class SeriesEpisodesHydrator__Factory implements Factory<SeriesEpisodesHydrator> {
  @Override public SeriesEpisodesHydrator createInstance(Scope scope) {
      Scope targetScope = getTargetScope(scope);
      // Whether this repository is shared depends on its own binding in the scope, not on this
      // factory.
      SeriesRepository seriesRepository = targetScope.getInstance(SeriesRepository.class);
      return new SeriesEpisodesHydrator(
              seriesRepository
      );
    }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
