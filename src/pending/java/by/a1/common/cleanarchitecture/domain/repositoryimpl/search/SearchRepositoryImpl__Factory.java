/*
 * Creates SearchRepositoryImpl instances for Toothpick by resolving four dependencies from the
 * supplied scope and handing them to the constructor. Nothing is cached here: each createInstance
 * call looks the dependencies up again and returns a new repository. Every annotation query
 * answers false, so this factory ties the result to no scope.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.search;

import by.a1.common.cleanarchitecture.data.mapper.card.CardItemMapper;
import by.a1.common.cleanarchitecture.data.mapper.filters.CollectionFilterMapper;
import by.a1.common.cleanarchitecture.data.mapper.search.SuggestionItemMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class SearchRepositoryImpl__Factory implements Factory<SearchRepositoryImpl> {
  @Override
  public SearchRepositoryImpl createInstance(Scope scope) {
    // getTargetScope returns its argument, so resolution happens in the scope the caller passed
    // in.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider2 = targetScope.getInstance(ApiProvider.class);
    CardItemMapper cardItemMapper2 = targetScope.getInstance(CardItemMapper.class);
    SuggestionItemMapper suggestionItemMapper2 = targetScope.getInstance(SuggestionItemMapper.class);
    CollectionFilterMapper collectionFilterMapper2 = targetScope.getInstance(CollectionFilterMapper.class);
    // The arguments follow the constructor's order: provider, card mapper, suggestion mapper,
    // filter mapper. The mappers have distinct types, so swapping two of them would not compile.
    return new SearchRepositoryImpl(apiProvider2, cardItemMapper2, suggestionItemMapper2, collectionFilterMapper2);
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
