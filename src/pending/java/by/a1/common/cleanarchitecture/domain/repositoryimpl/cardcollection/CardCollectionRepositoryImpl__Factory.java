/*
 * Creates CardCollectionRepositoryImpl for Toothpick by resolving an ApiProvider and a
 * CardCollectionMapper from the given scope and passing both to its constructor.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.cardcollection;

import by.a1.common.cleanarchitecture.data.mapper.cardcollections.CardCollectionMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class CardCollectionRepositoryImpl__Factory implements Factory<CardCollectionRepositoryImpl> {
  @Override
  public CardCollectionRepositoryImpl createInstance(Scope scope) {
    // getTargetScope returns its argument, so both lookups hit the scope this call received.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    CardCollectionMapper cardCollectionMapper = targetScope.getInstance(CardCollectionMapper.class);
    // No null check is made here before construction.
    return new CardCollectionRepositoryImpl(apiProvider, cardCollectionMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // Every annotation query answers false, the same as for an unannotated, unscoped class.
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
