/*
 * Toothpick factory for CollectionFiltersUseCase that resolves nothing from the scope and, with
 * every annotation flag false, returns a new instance on each request.
 */
package by.a1.common.cleanarchitecture.domain.usecase.filters;

import toothpick.Factory;
import toothpick.Scope;

public final class CollectionFiltersUseCase__Factory implements Factory<CollectionFiltersUseCase> {
  @Override
  public Scope getTargetScope(Scope scope) {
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

  @Override
  public CollectionFiltersUseCase createInstance(Scope scope) {
    // Nothing is looked up because the constructor takes no parameters.
    return new CollectionFiltersUseCase();
  }
}
