/*
 * Builds a SeriesRepository for Toothpick from the single ApiProvider found in the requesting
 * scope. ObserveSeriesDetails__Factory asks the scope for this type.
 */
package by.a1.common.content.series;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SeriesRepository__Factory implements Factory<SeriesRepository> {
  @Override
  public SeriesRepository createInstance(Scope scope) {
    Scope scope1 = getTargetScope(scope);
    ApiProvider apiProvider = scope1.getInstance(ApiProvider.class);
    return new SeriesRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the argument keeps resolution in the caller's scope rather than in a separately
    // chosen one.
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
