/*
 * Creates a CardsRepository for Toothpick, wrapping the ApiProvider found in the scope that made
 * the request. Because the singleton, scope and releasable flags are all false, Toothpick builds a
 * separate repository for each place that injects one.
 */
package by.a1.common.content.cards;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class CardsRepository__Factory implements Factory<CardsRepository> {
  @Override
  public CardsRepository createInstance(Scope scope) {
    ApiProvider apiProvider = getTargetScope(scope).getInstance(ApiProvider.class);
    return new CardsRepository(apiProvider);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returning the argument means the ApiProvider lookup happens in the requesting scope itself.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
