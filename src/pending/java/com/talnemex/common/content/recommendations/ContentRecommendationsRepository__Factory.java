/*
 * Builds a ContentRecommendationsRepository for Toothpick by resolving a
 * RecommendationsApiInterface from the requesting scope and passing it to the constructor. Every
 * annotation flag is false, so nothing is cached or scope-bound and each resolution through this
 * factory constructs a fresh repository.
 */
package com.talnemex.common.content.recommendations;

import toothpick.Factory;
import toothpick.Scope;

public final class ContentRecommendationsRepository__Factory implements Factory<ContentRecommendationsRepository> {
  @Override
  @SuppressWarnings("unchecked")
  public ContentRecommendationsRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // RecommendationsRepository__Factory asks the scope for this same interface type, so both
    // repositories get whatever the scope binds for it.
    com.talnemex.common.content.recommendations.RecommendationsApiInterface recommendationsApi0 = (com.talnemex.common.content.recommendations.RecommendationsApiInterface) targetScope.getInstance(com.talnemex.common.content.recommendations.RecommendationsApiInterface.class);
    return new ContentRecommendationsRepository(recommendationsApi0);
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
