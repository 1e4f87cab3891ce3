/*
 * Constructs TrailerRepositoryImpl for Toothpick from an ApiProvider and a TrailerMapper, both
 * looked up in the scope passed to createInstance.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.content.trailer;

import by.a1.common.cleanarchitecture.data.mapper.content.trailer.TrailerMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class TrailerRepositoryImpl__Factory implements Factory<TrailerRepositoryImpl> {
  @Override public TrailerRepositoryImpl createInstance(Scope scope) {
    Scope scope_of_the_app = getTargetScope(scope);
    ApiProvider apiProvider = scope_of_the_app.getInstance(ApiProvider.class);
    TrailerMapper trailerMapper = scope_of_the_app.getInstance(TrailerMapper.class);
    // The provider goes first and the mapper second, matching the constructor's parameter order.
    TrailerRepositoryImpl trailerRepositoryImpl = new TrailerRepositoryImpl(apiProvider, trailerMapper);
    return trailerRepositoryImpl;
  }

  /**
   * Resolution happens in the caller's own scope. With all five flags below false, Toothpick
   * neither caches nor releases the result, so every injection receives a new repository.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
