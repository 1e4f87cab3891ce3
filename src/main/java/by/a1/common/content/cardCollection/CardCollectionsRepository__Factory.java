/*
 * Builds a CardCollectionsRepository for Toothpick. Its only dependency is an ApiProvider resolved
 * from the scope it is given. Every annotation flag is false, so the factory declares no caching,
 * and each createInstance call constructs a new repository.
 */
package by.a1.common.content.cardCollection;

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class CardCollectionsRepository__Factory implements Factory<CardCollectionsRepository> {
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

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public CardCollectionsRepository createInstance(Scope scope) {
    Scope currentScope = getTargetScope(scope);
    // If the scope cannot supply an ApiProvider, this lookup fails and no repository is created.
    ApiProvider apiProvider = currentScope.getInstance(ApiProvider.class);
    CardCollectionsRepository cardCollectionsRepository = new CardCollectionsRepository(apiProvider);
    return cardCollectionsRepository;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
