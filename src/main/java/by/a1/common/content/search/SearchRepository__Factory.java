/*
 * Supplies Toothpick with SearchRepository instances, each built from an ApiProvider and a
 * CardItemMapper resolved in the requesting scope.
 */
package by.a1.common.content.search;

import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SearchRepository__Factory implements Factory<SearchRepository> {
  @Override
  public SearchRepository createInstance(Scope scope) {
    // Both dependencies are resolved from the scope that getTargetScope returns, which is the
    // given scope itself, and they are fetched in the order the constructor takes them.
    Scope scope1 = getTargetScope(scope);
    ApiProvider apiProvider = scope1.getInstance(ApiProvider.class);
    CardItemMapper cardItemMapper = scope1.getInstance(CardItemMapper.class);
    return new SearchRepository(apiProvider, cardItemMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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

  /**
   * Every annotation flag is false, so the class is not tied to a scope.
   */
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
